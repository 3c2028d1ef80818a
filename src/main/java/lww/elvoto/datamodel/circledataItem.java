/*
 * Holds one circle for the various circle lists. Each of the four constructors matches a different
 * set of server fields, and the object is passed between components as a Parcelable. Fields a
 * constructor does not receive keep their default of 0 or null. joinState is never set by a
 * constructor and only travels through the parcel. matches supports searching by circle name or
 * circle number.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Pattern;

/**
 * 圈子列表里的一个圈子（我的圈子、可选圈子、好友公开的圈子、推荐圈子）。
 * 各开关字段 1 为是/显示，2 为否/隐藏。id 为 "1" 的是默认圈子。
 */
public class circledataItem implements Parcelable {
	public String circleId;			// 圈子ID
	public String circleKey;		// 圈号
	public String circleName;		// 圈子名称
	public String description;		// 圈子简介
	public int authority;			// 圈子权限：1 公开，4 私密，其它需验证
	public String logoUrl;			// 圈子图标
	public int authenticated;		// 1 已认证
	public int circleType;			// 圈子类型
	public int memberCount;			// 成员数
	public int unreadCount;			// 未读动态数
	public int category;			// 是否推荐
	public int groupType;			// 我与圈子的关系：1 创建，2 管理，3 加入
	public int mainVisible;			// 在主菜单显示
	public int indexVisible;		// 动态在首页显示
	public int friendVisible;		// 对好友显示
	public int circleInCircle;		// 1 圈中有圈
	public int isInCircle;			// 1 已在圈中
	/** 1 时点击打开圈子介绍而不是进入圈子；接口数据不带这个值 */
	public int joinState;

	/**
	 * 可选圈子：circle_id, circle_key, circle_name, circle_permission, pic, member_count
	 */
	public circledataItem(String circleId, String circleKey, String circleName,
			int authority, String logoUrl, int memberCount) {
		super();
		// Fields not listed here, such as groupType and the visibility flags, stay 0, which is
		// neither of the values 1 and 2 that the switch fields use.
		this.circleId = circleId;
		this.circleKey = circleKey;
		this.circleName = circleName;
		this.authority = authority;
		this.logoUrl = logoUrl;
		this.memberCount = memberCount;
	}

	/**
	 * 推荐的圈子：circle_id, circle_name, pic
	 */
	public circledataItem(String circleId, String circleName, String logoUrl) {
		super();
		// Only id, name and logo are set, so authority stays 0 here, which under the field rule
		// counts as needing verification.
		this.circleId = circleId;
		this.circleName = circleName;
		this.logoUrl = logoUrl;
	}

	/**
	 * 好友公开的圈子：circle_type, circle_description, circle_id, circle_name,
	 * circle_permission, pic, member_count, auth, unread_new_count, is_recomment。
	 * authority 必须是数字串。
	 */
	public circledataItem(int circleType, String description, String circleId,
			String circleName, String authority, String logoUrl,
			int memberCount, int authenticated, int unreadCount, int category) {
		super();
		this.circleType = circleType;
		this.description = description;
		this.circleId = circleId;
		this.circleName = circleName;
		// authority arrives as text in this field set; "4" becomes 4, while null or non-numeric
		// text throws NumberFormatException and no item is built.
		this.authority = Integer.parseInt(authority);
		this.logoUrl = logoUrl;
		this.memberCount = memberCount;
		this.authenticated = authenticated;
		this.unreadCount = unreadCount;
		this.category = category;
	}

	/**
	 * 我的圈子：circle_id, circle_key, circle_name, circle_description, circle_permission, pic,
	 * auth, circle_type, member_count, unread_new_count, property, is_show_index,
	 * is_showdynm_index, is_show_intro, is_circleincircle, is_in_circle
	 */
	public circledataItem(String circleId, String circleKey, String circleName,
			String description, int authority, String logoUrl,
			int authenticated, int circleType, int memberCount,
			int unreadCount, int groupType, int mainVisible, int indexVisible,
			int friendVisible, int circleInCircle, int isInCircle) {
		super();
		// category is not a parameter here, so circles built this way keep category 0.
		this.circleId = circleId;
		this.circleKey = circleKey;
		this.circleName = circleName;
		this.description = description;
		this.authority = authority;
		this.logoUrl = logoUrl;
		this.authenticated = authenticated;
		this.circleType = circleType;
		this.memberCount = memberCount;
		this.unreadCount = unreadCount;
		this.groupType = groupType;
		this.mainVisible = mainVisible;
		this.indexVisible = indexVisible;
		this.friendVisible = friendVisible;
		this.circleInCircle = circleInCircle;
		this.isInCircle = isInCircle;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	circledataItem(Parcel in) {
		// Reads eighteen values in the writeToParcel order, ending with joinState; this is the
		// only place in the class where joinState is assigned.
		circleId = in.readString();
		circleKey = in.readString();
		circleName = in.readString();
		description = in.readString();
		authority = in.readInt();
		logoUrl = in.readString();
		authenticated = in.readInt();
		circleType = in.readInt();
		memberCount = in.readInt();
		unreadCount = in.readInt();
		category = in.readInt();
		groupType = in.readInt();
		mainVisible = in.readInt();
		indexVisible = in.readInt();
		friendVisible = in.readInt();
		circleInCircle = in.readInt();
		isInCircle = in.readInt();
		joinState = in.readInt();
	}

	public static final Parcelable.Creator CREATOR = new CircleDataItemCreator();

	/**
	 * 搜索：圈名里任意位置出现 pattern，或圈号以 prefixPattern 开头
	 */
	public boolean matches(Pattern pattern, Pattern prefixPattern) {
		// find() matches anywhere, so prefixPattern restricts circleKey to a prefix only if it is
		// anchored with ^; a null name or key fails its check.
		if (circleName != null && pattern.matcher(circleName).find())
			return true;
		return circleKey != null && prefixPattern.matcher(circleKey).find();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Changing the order or count of writes here needs the same change in the Parcel
		// constructor.
		dest.writeString(circleId);
		dest.writeString(circleKey);
		dest.writeString(circleName);
		dest.writeString(description);
		dest.writeInt(authority);
		dest.writeString(logoUrl);
		dest.writeInt(authenticated);
		dest.writeInt(circleType);
		dest.writeInt(memberCount);
		dest.writeInt(unreadCount);
		dest.writeInt(category);
		dest.writeInt(groupType);
		dest.writeInt(mainVisible);
		dest.writeInt(indexVisible);
		dest.writeInt(friendVisible);
		dest.writeInt(circleInCircle);
		dest.writeInt(isInCircle);
		dest.writeInt(joinState);
	}
}
