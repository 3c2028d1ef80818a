/*
 * Holds one circle member that can be sorted, searched and parcelled. compareTo orders members by
 * sortLetter, and matches tests nickName first and then sortLetter. The Parcel constructor and
 * writeToParcel share one order of nine values, so both must change together.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Pattern;

/**
 * 圈子成员。sortLetter 是过滤后的昵称，用来排序、分组和按首字母检索；不以字母开头的由界面改为 "#"。
 */
public class CircleMemberData implements Parcelable, Comparable {
	public String userId;		// 成员ID
	public String nickName;		// 昵称
	public String avatar;		// 头像
	public int role;			// 身份：1 圈主，2 管理员，3 成员
	public int friendStatus;	// 1 是好友，2 不是好友
	public int addTime;			// 入圈时间（秒）
	public String timeText;		// 入圈时间的显示文字
	public String sortLetter;	// 排序用的名字
	public int selectState;		// 1 被选中

	public CircleMemberData() {
		super();
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	CircleMemberData(Parcel in) {
		userId = in.readString();
		nickName = in.readString();
		avatar = in.readString();
		role = in.readInt();
		friendStatus = in.readInt();
		addTime = in.readInt();
		timeText = in.readString();
		sortLetter = in.readString();
		selectState = in.readInt();
	}

	public static final Parcelable.Creator CREATOR = new CircleMemberDataCreator();

	/**
	 * 搜索：昵称里任意位置出现 pattern，或排序名（含小写形式）以 prefixPattern 开头
	 */
	public boolean matches(Pattern pattern, Pattern prefixPattern) {
		// pattern must be non-null. A null nickName just falls through to the sortLetter test.
		if (nickName != null && pattern.matcher(nickName).find())
			return true;
		// find matches anywhere in the string, so the starts-with behaviour depends on
		// prefixPattern itself being anchored.
		return sortLetter != null
				&& (prefixPattern.matcher(sortLetter).find() || prefixPattern
						.matcher(sortLetter.toLowerCase()).find());
	}

	/**
	 * 按排序名比较，不区分大小写；排序名为空的排在前面
	 */
	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException if another is not a CircleMemberData.
		String other = ((CircleMemberData) another).sortLetter;
		if (sortLetter == null)
			return other == null ? 0 : -1;
		if (other == null)
			return 1;
		// Example: "bob" against "Alice" gives a positive value, so Alice sorts first.
		return sortLetter.compareToIgnoreCase(other);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(nickName);
		dest.writeString(avatar);
		dest.writeInt(role);
		dest.writeInt(friendStatus);
		dest.writeInt(addTime);
		dest.writeString(timeText);
		dest.writeString(sortLetter);
		dest.writeInt(selectState);
	}
}
