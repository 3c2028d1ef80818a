/*
 * Base contact record, parcelable as four strings. The four-argument constructor takes name first
 * and userId last, while the parcel order starts with userId. The two orders differ and must not
 * be mixed up.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人的公共部分：好友（FrienddataItem）和找人结果（FindSpeFriendItem）都从这里继承。
 * name 是列表上显示、排序和检索用的名字（过滤后的昵称），nickname 是原始昵称。
 */
public class Person implements Parcelable {
	public String userId;
	public String name;
	public String avatar;
	public String nickname;

	public Person() {
		super();
	}

	public Person(String name, String avatar, String nickname, String userId) {
		super();
		this.name = name;
		this.avatar = avatar;
		this.nickname = nickname;
		this.userId = userId;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	Person(Parcel in) {
		userId = in.readString();
		name = in.readString();
		avatar = in.readString();
		nickname = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new PersonCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only these four fields are written, so a subclass with more fields needs its own
	 * writeToParcel, Parcel constructor and CREATOR.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeString(nickname);
	}
}
