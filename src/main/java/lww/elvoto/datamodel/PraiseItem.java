/*
 * Holds one person who liked a post and is parcelable. The two-argument constructor takes nickName
 * before userId, the reverse of the three-argument one, and leaves avatar null. writeToParcel then
 * writes that null, and the Parcel constructor reads it back as null.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 给动态点赞的一个人
 */
public class PraiseItem implements Parcelable {
	public String userId;		// 点赞人ID
	public String nickName;		// 点赞人昵称
	public String avatar;		// 点赞人头像

	/**
	 * 参数按点赞列表的字段顺序：user_id, nick_name, avatar
	 */
	public PraiseItem(String userId, String nickName, String avatar) {
		super();
		this.userId = userId;
		this.nickName = nickName;
		this.avatar = avatar;
	}

	/**
	 * 动态详情接口只给昵称和ID：nickname, zan_user_id
	 */
	public PraiseItem(String nickName, String userId) {
		super();
		this.nickName = nickName;
		this.userId = userId;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	PraiseItem(Parcel in) {
		userId = in.readString();
		nickName = in.readString();
		avatar = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new PraiseItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(nickName);
		dest.writeString(avatar);
	}
}
