/*
 * A Person extended with city, common-friend count and sex. It parcels its seven fields in one
 * fixed order, copies itself field by field in clone, and sorts by name ignoring case.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class FindSpeFriendItem extends Person implements Parcelable, Cloneable,
		Comparable {
	public String city; // 城市
	public int commonFriendNum; // 共同好友数
	public String sex; // 性别，"1" 为男

	public FindSpeFriendItem() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public FindSpeFriendItem(String name, String avatar, String nickname,
			String userId, String city, int commonFriendNum, String sex) {
		super(name, avatar, nickname, userId);
		this.city = city;
		this.commonFriendNum = commonFriendNum;
		this.sex = sex;
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	FindSpeFriendItem(Parcel in) {
		name = in.readString();
		avatar = in.readString();
		nickname = in.readString();
		userId = in.readString();
		city = in.readString();
		commonFriendNum = in.readInt();
		sex = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new FindSpeFriendItemCreator();

	/**
	 * Returns 0 when this name is null, so such an item compares equal to any other. Otherwise the
	 * order ignores case, so "amy" against "Bob" is negative, and a null other.name throws
	 * NullPointerException.
	 */
	public int compareByName(FindSpeFriendItem other) {
		if (name == null)
			return 0;
		return name.compareToIgnoreCase(other.name);
	}

	/**
	 * If super.clone throws CloneNotSupportedException, the stack trace is printed and null is
	 * returned. The copied strings are shared, not duplicated.
	 */
	@Override
	public Object clone() {
		FindSpeFriendItem o = null;

		try {
			o = (FindSpeFriendItem) super.clone();
			o.name = name;
			o.avatar = avatar;
			o.nickname = nickname;
			o.userId = userId;
			o.city = city;
			o.commonFriendNum = commonFriendNum;
			o.sex = sex;
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}

		return o;
	}

	/**
	 * Throws ClassCastException for any argument that is not a FindSpeFriendItem.
	 */
	@Override
	public int compareTo(Object another) {
		FindSpeFriendItem other = (FindSpeFriendItem) another;
		return compareByName(other);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeString(nickname);
		dest.writeString(userId);
		dest.writeString(city);
		dest.writeInt(commonFriendNum);
		dest.writeString(sex);
	}
}
