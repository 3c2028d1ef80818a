/*
 * Holds one circle entry for circle-group screens and is parcelable, so it can pass between
 * components. The five-argument constructor sets the shared fields. The other two chain to it and
 * add either isInCircle and mark, or status. Fields a constructor skips stay 0 or null.
 * writeToParcel and the Parcel constructor must list the eight fields in the same order and type,
 * so a new field means changing both.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈组织（圈中圈）里的一个圈子：上级圈、下级圈、关联圈或申请加入的圈子。
 */
public class CirGroupItem implements Parcelable {
	public String circleId;		// 圈子ID
	public String name;			// 圈子名称
	public String logoUrl;		// 圈子图标
	public int memberCount;		// 成员数
	public int permission;		// 圈子权限：1 公开，4 私密，其它需验证
	public int isInCircle;		// 1 我已在圈中
	public String mark;			// 圈子在圈组织里的备注名
	public int status;			// 申请状态：2 等待确认

	/**
	 * 圈组织成员：circle_id, is_in_circle, member_count, name, permission, pic, circle_mark
	 */
	public CirGroupItem(String circleId, int isInCircle, int memberCount,
			String name, int permission, String logoUrl, String mark) {
		// Chaining this way leaves status at 0.
		this(circleId, memberCount, name, permission, logoUrl);
		this.isInCircle = isInCircle;
		this.mark = mark;
	}

	/**
	 * 申请中的圈子：circle_id, member_count, circle_name, circle_permission, pic, status
	 */
	public CirGroupItem(String circleId, int memberCount, String name,
			int permission, String logoUrl, int status) {
		// isInCircle stays 0 and mark stays null on this path.
		this(circleId, memberCount, name, permission, logoUrl);
		this.status = status;
	}

	/**
	 * 关联圈：circle_id, member_count, circle_name, circle_permission, pic
	 */
	public CirGroupItem(String circleId, int memberCount, String name,
			int permission, String logoUrl) {
		super();
		this.circleId = circleId;
		this.memberCount = memberCount;
		this.name = name;
		this.permission = permission;
		this.logoUrl = logoUrl;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	CirGroupItem(Parcel in) {
		circleId = in.readString();
		name = in.readString();
		logoUrl = in.readString();
		memberCount = in.readInt();
		permission = in.readInt();
		isInCircle = in.readInt();
		mark = in.readString();
		status = in.readInt();
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild instances from a Parcel. It is
	 * raw-typed, so callers cast the result.
	 */
	public static final Parcelable.Creator CREATOR = new CirGroupItemCreator();

	@Override
	public int describeContents() {
		// No file descriptors are written, hence 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(circleId);
		dest.writeString(name);
		dest.writeString(logoUrl);
		dest.writeInt(memberCount);
		dest.writeInt(permission);
		dest.writeInt(isInCircle);
		dest.writeString(mark);
		dest.writeInt(status);
	}
}
