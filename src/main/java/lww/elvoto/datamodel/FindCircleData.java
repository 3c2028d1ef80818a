package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 寻找圈子的数据类
 */
public class FindCircleData implements Parcelable {
	public String circleName;			// 圈子名字
	public String circleLogo;			// 圈子图标
	public String circleId;				// 圈子ID
	public String circleDesc;			// 圈子描述
	public int memberCount;		// 圈子成员数量
	public int maxMembers;		// 圈子最大数量
	public String createTime;			// 创建时间
	public int ownerId;			// 创建者ID
	public int status;			// 圈子状态

	public FindCircleData() {
		super();
	}

	/**
	 * Old search result: the first three strings and the int land in the first fields in the same
	 * order as the main constructor, then desc and maxMemc.
	 */
	public FindCircleData(String name, String logo, String id, int memCount,
			String desc, int maxMemc) {
		super();
		circleName = name;
		circleLogo = logo;
		circleId = id;
		memberCount = memCount;
		circleDesc = desc;
		maxMembers = maxMemc;
	}

	/**
	 * Parameters map by position: name, logo, id, desc, memCount and maxMemc become circleName,
	 * circleLogo, circleId, circleDesc, memberCount and maxMembers. Every caller passes the circle
	 * list keys in this order: circle_id, circle_name, circle_description, pic, circle_permission,
	 * member_count, circle_owner_avater, is_in_circle, auth. So circleName holds the circle id,
	 * circleLogo the name, circleId the description, circleDesc the logo url, memberCount the
	 * permission, maxMembers the member count, createTime the owner's avatar, ownerId the joined
	 * flag (1 joined) and status the auth flag; every reader uses them that way.
	 */
	public FindCircleData(String name, String logo, String id, String desc,
			int memCount, int maxMemc, String createTime, int ownerId,
			int status) {
		super();
		circleName = name;
		circleLogo = logo;
		circleId = id;
		circleDesc = desc;
		memberCount = memCount;
		maxMembers = maxMemc;
		this.createTime = createTime;
		this.ownerId = ownerId;
		this.status = status;
	}

	/**
	 * The read order must match writeToParcel field for field: four strings, two ints, one string,
	 * then two ints.
	 */
	FindCircleData(Parcel in) {
		circleName = in.readString();
		circleLogo = in.readString();
		circleId = in.readString();
		circleDesc = in.readString();
		memberCount = in.readInt();
		maxMembers = in.readInt();
		createTime = in.readString();
		ownerId = in.readInt();
		status = in.readInt();
	}

	/**
	 * Used to rebuild instances from a Parcel through the package-private Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new FindCircleDataCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(circleName);
		dest.writeString(circleLogo);
		dest.writeString(circleId);
		dest.writeString(circleDesc);
		dest.writeInt(memberCount);
		dest.writeInt(maxMembers);
		dest.writeString(createTime);
		dest.writeInt(ownerId);
		dest.writeInt(status);
	}
}
