/*
 * Holds one notice recipient and is parcelable. canChat is "2" only through its field initializer,
 * which the no-arg constructor keeps. The five-argument constructor and the Parcel constructor
 * overwrite it, so a null argument or a null in the parcel leaves canChat null. All five fields
 * are strings, written and read in the same order.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知类动态的一个接收人：已确认（confirmTime 为确认时间）或未确认（confirmTime 为 null）
 */
public class NoticeItem implements Parcelable {
	public String avatar;		// 头像
	public String nickName;		// 昵称
	public String confirmTime;	// 确认时间
	public String userId;		// 用户ID
	public String canChat = "2";	// "1" 可以发起聊天（是好友）

	public NoticeItem() {
		super();
	}

	/**
	 * 参数按接口字段顺序：avatar, nick_name, reply_time, user_id, is_friend
	 */
	public NoticeItem(String avatar, String nickName, String confirmTime,
			String userId, String canChat) {
		super();
		this.avatar = avatar;
		this.nickName = nickName;
		this.confirmTime = confirmTime;
		this.userId = userId;
		this.canChat = canChat;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	NoticeItem(Parcel in) {
		avatar = in.readString();
		nickName = in.readString();
		confirmTime = in.readString();
		userId = in.readString();
		canChat = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new NoticeItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(avatar);
		dest.writeString(nickName);
		dest.writeString(confirmTime);
		dest.writeString(userId);
		dest.writeString(canChat);
	}
}
