/*
 * Holds one circle-to-circle request and is parcelable. The public constructor sets all six
 * fields. The Parcel constructor reads them back in the order writeToParcel writes them: four
 * strings, then the int, then one more string. If either side is reordered, every later field
 * shifts.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈组织里的一条圈子请求：圈子 circleId 向圈子 toCircleId 申请加入（15）、退出（17）
 * 或关联（27）。由推送生成，存进 ChatDatabase，在被申请圈子的圈组织页面列出。
 */
public class Cir_RQmsg implements Parcelable {
	public String circleId;		// 发出请求的圈子ID
	public String imageUrl;		// 发出请求的圈子图标
	public String circleName;	// 发出请求的圈子名称
	public String description;	// 显示的请求说明
	public int requestType;		// 请求类型：15 加入，17 退出，27 关联
	public String toCircleId;	// 被申请的圈子ID

	public Cir_RQmsg(String circleId, String imageUrl, String circleName,
			String description, int requestType, String toCircleId) {
		super();
		this.circleId = circleId;
		this.imageUrl = imageUrl;
		this.circleName = circleName;
		this.description = description;
		this.requestType = requestType;
		this.toCircleId = toCircleId;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	Cir_RQmsg(Parcel in) {
		circleId = in.readString();
		imageUrl = in.readString();
		circleName = in.readString();
		description = in.readString();
		requestType = in.readInt();
		toCircleId = in.readString();
	}

	/**
	 * Android finds this static CREATOR when unparceling. It is raw-typed.
	 */
	public static final Parcelable.Creator CREATOR = new CirRequestMsgCreator();

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(circleId);
		dest.writeString(imageUrl);
		dest.writeString(circleName);
		dest.writeString(description);
		dest.writeInt(requestType);
		dest.writeString(toCircleId);
	}
}
