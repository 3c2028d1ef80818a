/*
 * Carries one phone-to-user match across Parcel boundaries. The Parcel constructor reads phone,
 * userId and status in the order writeToParcel writes them.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通讯录里一个手机号的匹配结果。status 0 未注册，1 已是好友，2 已注册但不是好友，3 是自己
 */
public class HasMatchContacts implements Parcelable {
	public String phone;	// 手机号
	public String userId;	// 注册用户的ID
	public int status;		// 匹配状态

	public HasMatchContacts(String phone, String userId, int status) {
		super();
		this.phone = phone;
		this.userId = userId;
		this.status = status;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	HasMatchContacts(Parcel in) {
		phone = in.readString();
		userId = in.readString();
		// status is read as a raw int. No check limits it to 0 to 3.
		status = in.readInt();
	}

	public static final Parcelable.Creator CREATOR = new HasMatchContactsCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(phone);
		dest.writeString(userId);
		dest.writeInt(status);
	}
}
