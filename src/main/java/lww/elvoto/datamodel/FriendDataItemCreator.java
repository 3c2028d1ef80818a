/*
 * Creator for FrienddataItem: parseParcel constructs one item from the Parcel, createArray
 * allocates an empty array of length i, and the generic Creator methods just return their results.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class FriendDataItemCreator implements Parcelable.Creator {

	public FriendDataItemCreator() {

	}

	public FrienddataItem parseParcel(Parcel parcel) {
		FrienddataItem group_member_list = new FrienddataItem(parcel);
		return group_member_list;
	}

	public FrienddataItem[] createArray(int i) {
		return new FrienddataItem[i];
	}

	public Object createFromParcel(Parcel parcel) {
		return parseParcel(parcel);
	}

	public Object[] newArray(int i) {
		return createArray(i);
	}
}
