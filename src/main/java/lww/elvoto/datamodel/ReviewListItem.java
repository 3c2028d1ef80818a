/*
 * Holds one comment on a post and is parcelable, so it can pass between components. Ten strings
 * and then the canDelete int go out through writeToParcel and back through the Parcel constructor
 * in one fixed order. The eleven-argument constructor takes the same order, so all three must
 * change together. The no-arg constructor leaves every string null and canDelete at 0, which does
 * not count as deletable.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条评论。评论人是 userId/nickName/avatar，被回复的人是 replyUserId/replyNickName/replyAvatar；
 * 回复动态作者本人时 replyUserId 与动态作者相同。
 */
public class ReviewListItem implements Parcelable {
	public String content;			// 评论内容
	public String addTime;			// 评论时间
	public String avatar;			// 评论人头像
	public String nickName;			// 评论人昵称
	public String userId;			// 评论人ID
	public String commentId;		// 评论ID
	public String newsId;			// 所属动态ID
	public String replyAvatar;		// 被回复人头像
	public String replyNickName;	// 被回复人昵称
	public String replyUserId;		// 被回复人ID
	public int canDelete;			// 1 可以删除

	public ReviewListItem() {
		super();
	}

	/**
	 * 参数按评论接口的字段顺序：comment, comment_time, from_user_avatar, from_user_nick_name,
	 * from_userid, id, news_id, to_user_avatar, to_user_nick_name, to_userid, can_del。
	 */
	public ReviewListItem(String content, String addTime, String avatar,
			String nickName, String userId, String commentId, String newsId,
			String replyAvatar, String replyNickName, String replyUserId,
			int canDelete) {
		super();
		this.content = content;
		this.addTime = addTime;
		this.avatar = avatar;
		this.nickName = nickName;
		this.userId = userId;
		this.commentId = commentId;
		this.newsId = newsId;
		this.replyAvatar = replyAvatar;
		this.replyNickName = replyNickName;
		this.replyUserId = replyUserId;
		this.canDelete = canDelete;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	ReviewListItem(Parcel in) {
		content = in.readString();
		addTime = in.readString();
		avatar = in.readString();
		nickName = in.readString();
		userId = in.readString();
		commentId = in.readString();
		newsId = in.readString();
		replyAvatar = in.readString();
		replyNickName = in.readString();
		replyUserId = in.readString();
		// canDelete is the only int and is read last. Reading it any earlier would shift every
		// string after it.
		canDelete = in.readInt();
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild items from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new ReviewListItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(addTime);
		dest.writeString(avatar);
		dest.writeString(nickName);
		dest.writeString(userId);
		dest.writeString(commentId);
		dest.writeString(newsId);
		dest.writeString(replyAvatar);
		dest.writeString(replyNickName);
		dest.writeString(replyUserId);
		dest.writeInt(canDelete);
	}
}
