package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class FindSpeFriendItem extends Person implements Parcelable, Cloneable,
		Comparable {
	public String aliasName; // 别名
	public int relation; // 关系
	public String phoneNumber; // 手机号码

	public FindSpeFriendItem() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public FindSpeFriendItem(String name, String avatar, String nickname,
			String remark, String aliasName, int relation, String phoneNumber) {
		super(name, avatar, nickname, remark);
		this.aliasName = aliasName;
		this.relation = relation;
		this.phoneNumber = phoneNumber;
	}

	/**
	 * userId is not written to the Parcel, so it comes back with its default after a round trip.
	 */
	FindSpeFriendItem(Parcel in) {
		name = in.readString();
		avatar = in.readString();
		nickname = in.readString();
		remark = in.readString();
		aliasName = in.readString();
		relation = in.readInt();
		phoneNumber = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new FindSpeFriendItemCreator();

	/**
	 * Case-insensitive, so "bob" and "Bob" compare as 0. A null name on this item compares equal
	 * to anything, while a null name on other throws NullPointerException.
	 */
	public int compareByName(FindSpeFriendItem other) {
		if (name == null)
			return 0;
		return name.compareToIgnoreCase(other.name);
	}

	@Override
	public Object clone() {
		FindSpeFriendItem o = null;

		try {
			o = (FindSpeFriendItem) super.clone();
			o.name = name;
			o.avatar = avatar;
			o.nickname = nickname;
			o.userId = userId;
			o.remark = remark;
			o.aliasName = aliasName;
			o.relation = relation;
			o.phoneNumber = phoneNumber;
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}

		return o;
	}

	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException for any argument that is not a FindSpeFriendItem.
		FindSpeFriendItem other = (FindSpeFriendItem) another;
		return compareByName(other);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeString(nickname);
		dest.writeString(remark);
		dest.writeString(aliasName);
		dest.writeInt(relation);
		dest.writeString(phoneNumber);
	}
}
