/*
 * Recreates UserNewsListItem objects from a Parcel using their Parcel constructor and allocates
 * UserNewsListItem arrays, with the overriding Creator methods forwarding to the typed helpers.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class UserNewsListItemCreator implements Parcelable.Creator {
	UserNewsListItemCreator() {
	}

	public UserNewsListItem parseParcel(Parcel source) {
		return new UserNewsListItem(source);
	}

	public UserNewsListItem[] createArray(int size) {
		return new UserNewsListItem[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {

		return parseParcel(source);
	}

	@Override
	public Object[] newArray(int size) {

		return createArray(size);
	}

}
