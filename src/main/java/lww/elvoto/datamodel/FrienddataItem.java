/*
 * A friend record built in three shapes: a contact entry with a sort order, a search result whose
 * status text becomes friendStatus, and an entry stamped with its owner's id from a TextHolder.
 * matchKeyword filters these records against two patterns, and clone duplicates them. When
 * parceled, only avatar, nickname, userName, userId and signature are written and read back.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Friends compare by name ignoring case. name is the display and search name (the filtered
 * nickname), and pinyinName holds the id of the user who owns this friend record.
 */
public class FrienddataItem extends Person implements Parcelable, Cloneable,
		Comparable {
	public int friendStatus = 0; // 找人结果里与我的关系：1 好友，2 陌生人，3 自己
	public String signature;
	public String userName;
	public int friendType = 1; // 1 可加为好友，2 已发申请等待验证
	public int groupType = 1;
	public int sortOrder;

	/** 这条好友记录所属的登录用户（TextHolder 里的 userId） */
	public String pinyinName;
	/** 分组字母用的键，初值为 name；不以字母开头的由界面改为 "#" */
	public String sortKey;

	public FrienddataItem() {
		super();
	}

	public FrienddataItem(String avatar, String nickname, String signature,
			String userId, String userName, int sortOrder, String name) {
		super(name, avatar, nickname, userId);
		this.signature = signature;
		this.userName = userName;
		this.sortOrder = sortOrder;
		this.sortKey = name;

	}

	/**
	 * In this search-result form, name, pinyinName and sortKey are not set. status must be integer
	 * text: "1" gives friendStatus 1, while null or "abc" throws NumberFormatException.
	 */
	public FrienddataItem(String avatar, String nickname, String signature,
			String userId, String userName, String status) {
		this.avatar = avatar;
		this.nickname = nickname;
		this.signature = signature;
		this.userId = userId;
		this.userName = userName;
		this.friendStatus = Integer.parseInt(status);
	}

	/**
	 * holder must be non-null, because getValue() is called on it immediately.
	 */
	public FrienddataItem(TextHolder holder, String avatar, String nickname,
			String signature, String userId, String userName, String name) {
		this.pinyinName = holder.getValue();
		this.avatar = avatar;
		this.nickname = nickname;
		this.signature = signature;
		this.userId = userId;
		this.userName = userName;
		this.name = name;
		this.sortKey = name;

	}

	/**
	 * Only five strings are parceled. name, pinyinName, sortKey and sortOrder come back as
	 * defaults, as do friendStatus 0, friendType 1 and groupType 1.
	 */
	FrienddataItem(Parcel in) {
		avatar = in.readString();
		nickname = in.readString();
		userName = in.readString();
		userId = in.readString();
		signature = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new FriendDataItemCreator();

	/**
	 * A null name on this item returns 0 for any other item. A null other.name throws
	 * NullPointerException.
	 */
	public int compareByName(FrienddataItem other) {
		if (name == null)
			return 0;
		return name.compareToIgnoreCase(other.name);
	}

	/**
	 * 匹配关键字
	 * 
	 * @param patternwieneder
	 *            昵称
	 * @param patternuser
	 *            用户名
	 */
	public boolean matchKeyword(Pattern patternwieneder, Pattern patternuser) {
		// The first pattern is tried on nickname and signature, the second on name both as written
		// and lowercased, so a lowercase pattern such as "li" still finds "Li". find() matches
		// anywhere in the text, and the first hit ends the check. nickname, signature and name
		// must all be non-null, or matcher() or toLowerCase() throws NullPointerException.
		Matcher matcher1 = patternwieneder.matcher(nickname);
		Matcher matcher2 = patternwieneder.matcher(signature);
		Matcher matcher3 = patternuser.matcher(name);
		Matcher matcher4 = patternuser.matcher(name.toLowerCase());
		return matcher1.find() || matcher2.find() || matcher3.find()
				|| matcher4.find();
	}

	/**
	 * Returns null after printing the stack trace if super.clone throws
	 * CloneNotSupportedException. String fields are shared, not duplicated.
	 */
	@Override
	public Object clone() {
		FrienddataItem o = null;
		try {
			o = (FrienddataItem) super.clone();
			o.avatar = avatar;
			o.groupType = groupType;
			o.sortOrder = sortOrder;
			o.pinyinName = pinyinName;
			o.nickname = nickname;
			o.name = name;
			o.userId = userId;
			o.userName = userName;
			o.sortKey = sortKey;
			o.friendStatus = friendStatus;
			o.friendType = friendType;
			o.signature = signature;

		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}

		return o;
	}

	/**
	 * Throws ClassCastException for any argument that is not a FrienddataItem.
	 */
	@Override
	public int compareTo(Object another) {
		FrienddataItem other = (FrienddataItem) another;
		return compareByName(other);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(avatar);
		dest.writeString(nickname);
		dest.writeString(userName);
		dest.writeString(userId);
		dest.writeString(signature);
	}
}
