/*
 * Describes one circle offered as a candidate parent circle, carries it between components as a
 * Parcelable, and tests it against search patterns. selected is not set by the constructor, so it
 * starts at 0, and it is written to and read from the parcel after the five strings.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Pattern;

/**
 * 可选为上级圈的一个圈子
 */
public class UpCirListItem implements Parcelable {
	public String authName;		// 认证名称
	public String circleId;		// 圈子ID
	public String joinedCount;	// 已加入的下级圈子数
	public String name;			// 圈子名称
	public String logoUrl;		// 圈子图标
	public int selected;		// 1 被选中

	/**
	 * 参数按接口字段顺序：authname, circle_id, join_count, name, pic
	 */
	public UpCirListItem(String authName, String circleId, String joinedCount,
			String name, String logoUrl) {
		super();
		this.authName = authName;
		this.circleId = circleId;
		this.joinedCount = joinedCount;
		this.name = name;
		this.logoUrl = logoUrl;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	UpCirListItem(Parcel in) {
		authName = in.readString();
		circleId = in.readString();
		joinedCount = in.readString();
		name = in.readString();
		logoUrl = in.readString();
		selected = in.readInt();
	}

	public static final Parcelable.Creator CREATOR = new UpCirListItemCreator();

	/**
	 * 搜索：圈名里任意位置出现 pattern，或认证名称以 prefixPattern 开头
	 */
	public boolean matchKeyword(Pattern pattern, Pattern prefixPattern) {
		// Both checks use find(), so the prefix rule for authName holds only when prefixPattern
		// itself is anchored at the start; a null name or authName simply fails its check.
		if (name != null && pattern.matcher(name).find())
			return true;
		return authName != null && prefixPattern.matcher(authName).find();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(authName);
		dest.writeString(circleId);
		dest.writeString(joinedCount);
		dest.writeString(name);
		dest.writeString(logoUrl);
		dest.writeInt(selected);
	}
}
