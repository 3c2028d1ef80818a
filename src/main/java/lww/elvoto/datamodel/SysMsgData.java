/*
 * Holds one system message as public fields that the constructors, the Parcel constructor and
 * ChatDatabase fill in, and moves it between Android components as a Parcelable whose field order
 * is fixed by writeToParcel. compareTo orders messages by the numeric value of time, so sorting a
 * list puts the oldest first.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条系统消息：好友申请（msgType 1）、圈子邀请（2）、圈子成员申请（5）和其它圈子通知。
 * 由推送（MyReceiver）或聊天服务器（SessionEngine）生成，存进 ChatDatabase，再由消息中心列出。
 */
public class SysMsgData implements Parcelable, Comparable {
	public int msgType;				// 消息类型
	public String time;				// 时间（毫秒数字串）
	public String avatar;			// 对方头像
	public String userId;			// 对方ID
	public String userName;			// 对方昵称
	public String circleId;			// 圈子ID
	public String circleName;		// 圈子名称
	/** 好友申请的验证信息，或通知的内容 */
	public String content;
	/** 0 待处理，1 已同意；通知类入库时为 2 */
	public int status;
	/** 备注：成员申请的附言；圈子关联类通知（15–21、27–30）里是另一个圈子的名称 */
	public String remark;
	/** 圈子关联类通知里另一个圈子的ID */
	public String relatedCircleId;
	/** 动态的文字摘要，或消息带的链接 */
	public String contentUrl;
	/** 动态的图片 */
	public String picUrl;
	/** "1" 表示来自手机通讯录 */
	public String from;

	public SysMsgData() {
		super();
	}

	/**
	 * Sets only the eight listed fields. content, remark, relatedCircleId, contentUrl, picUrl and
	 * from stay null, and ChatDatabase builds invites and notices with this form, then assigns the
	 * extra fields afterwards.
	 */
	public SysMsgData(int msgType, String time, String avatar, String userId,
			String userName, String circleId, String circleName, int status) {
		super();
		this.msgType = msgType;
		this.time = time;
		this.avatar = avatar;
		this.userId = userId;
		this.userName = userName;
		this.circleId = circleId;
		this.circleName = circleName;
		this.status = status;
	}

	/**
	 * 好友申请：最后一个参数是验证信息，status 为 0（待处理）
	 */
	public SysMsgData(int msgType, String time, String avatar, String userId,
			String userName, String circleId, String circleName, String content) {
		this(msgType, time, avatar, userId, userName, circleId, circleName, 0);
		this.content = content;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	SysMsgData(Parcel in) {
		msgType = in.readInt();
		time = in.readString();
		avatar = in.readString();
		userId = in.readString();
		userName = in.readString();
		circleId = in.readString();
		circleName = in.readString();
		content = in.readString();
		status = in.readInt();
		remark = in.readString();
		relatedCircleId = in.readString();
		contentUrl = in.readString();
		picUrl = in.readString();
		from = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new SysMsgDataCreator();

	/**
	 * 按时间先后比较，消息中心排序后再倒过来，新的在前
	 */
	@Override
	public int compareTo(Object another) {
		// Both times must be decimal strings; a null or non-numeric time throws
		// NumberFormatException, and an argument of another type throws ClassCastException.
		long t1 = Long.parseLong(time);
		long t2 = Long.parseLong(((SysMsgData) another).time);
		// Compares explicitly instead of returning t1 - t2 cast to int, which could overflow; for
		// example "1000" against "2000" gives -1, and equal times give 0.
		return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding or reordering a field here needs the same change in the Parcel constructor,
		// otherwise every later field is read from the wrong slot.
		dest.writeInt(msgType);
		dest.writeString(time);
		dest.writeString(avatar);
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(circleId);
		dest.writeString(circleName);
		dest.writeString(content);
		dest.writeInt(status);
		dest.writeString(remark);
		dest.writeString(relatedCircleId);
		dest.writeString(contentUrl);
		dest.writeString(picUrl);
		dest.writeString(from);
	}
}
