/*
 * Recreates FindSpeFriendItem objects from a Parcel by way of their Parcel constructor and
 * supplies FindSpeFriendItem arrays; the Creator interface methods forward to the typed
 * parseParcel and createArray.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class FindSpeFriendItemCreator implements Parcelable.Creator {
	FindSpeFriendItemCreator() {
	}

	public FindSpeFriendItem parseParcel(Parcel paramParcel) {

		return new FindSpeFriendItem(paramParcel);
	}

	public FindSpeFriendItem[] createArray(int paramInt) {

		return new FindSpeFriendItem[paramInt];
	}

	public Object createFromParcel(Parcel paramParcel) {

		return parseParcel(paramParcel);
	}

	public Object[] newArray(int paramInt) {

		return createArray(paramInt);
	}
}
