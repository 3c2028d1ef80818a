/*
 * Represents one row of a personal news list, with one constructor per row kind; fields that a
 * kind does not use stay null or 0. The Parcel constructor and writeToParcel move all twelve
 * fields in one shared order, so a row of any kind survives the round trip.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人动态列表的一行。viewType 0 是头部（封面、头像、昵称），1 是一条动态，2 是“发动态”行。
 */
public class UserNewsListItem implements Parcelable {
	/**
	 * Defaults to 1 so that the news constructor, which takes no viewType, produces a news row.
	 */
	public int viewType = 1;	// 行类型
	// 头部
	public String signUrl;		// 封面图
	public String headUrl;		// 头像
	public String userName;		// 昵称
	// 动态
	public String newsId;		// 动态ID
	public String content;		// 动态内容
	public String circleId;		// 来源圈子ID，"1" 为个人
	public String circleName;	// 来源圈子名称
	public String time;			// 发布时间；“发动态”行是显示的文字
	public String firstPic;		// 第一张图片
	public int newPic;			// 1 带图片
	public int picCount;		// 图片数

	/**
	 * 头部：viewType, 封面图, 头像, 昵称
	 */
	public UserNewsListItem(int viewType, String signUrl, String headUrl,
			String userName) {
		super();
		this.viewType = viewType;
		this.signUrl = signUrl;
		this.headUrl = headUrl;
		this.userName = userName;
	}

	/**
	 * 只有文字和类型的行，如“发动态”行
	 */
	public UserNewsListItem(String time, int viewType) {
		super();
		this.time = time;
		this.viewType = viewType;
	}

	/**
	 * 一条动态：nid, content, circle_id, 圈子名称, add_time, 第一张图片, new_pic, pic_count。
	 * newPic 必须是数字串。
	 */
	public UserNewsListItem(String newsId, String content, String circleId,
			String circleName, String time, String firstPic, String newPic,
			int picCount) {
		super();
		this.newsId = newsId;
		this.content = content;
		this.circleId = circleId;
		this.circleName = circleName;
		this.time = time;
		this.firstPic = firstPic;
		// A string such as "1" becomes 1; null or non-numeric text throws NumberFormatException
		// before picCount is assigned.
		this.newPic = Integer.parseInt(newPic);
		this.picCount = picCount;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	UserNewsListItem(Parcel in) {
		viewType = in.readInt();
		signUrl = in.readString();
		headUrl = in.readString();
		userName = in.readString();
		newsId = in.readString();
		content = in.readString();
		circleId = in.readString();
		circleName = in.readString();
		time = in.readString();
		firstPic = in.readString();
		newPic = in.readInt();
		picCount = in.readInt();
	}

	public static final Parcelable.Creator CREATOR = new UserNewsListItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The two ints newPic and picCount come last; inserting a field anywhere needs the same
		// position in the Parcel constructor.
		dest.writeInt(viewType);
		dest.writeString(signUrl);
		dest.writeString(headUrl);
		dest.writeString(userName);
		dest.writeString(newsId);
		dest.writeString(content);
		dest.writeString(circleId);
		dest.writeString(circleName);
		dest.writeString(time);
		dest.writeString(firstPic);
		dest.writeInt(newPic);
		dest.writeInt(picCount);
	}
}
