/*
 * Unparcels ReviewListItem objects through their Parcel constructor and allocates ReviewListItem
 * arrays of the requested size; the generic Creator methods forward to the typed helpers.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class ReviewListItemCreator implements Parcelable.Creator {
	ReviewListItemCreator() {

	}

	public ReviewListItem parseParcel(Parcel source) {
		return new ReviewListItem(source);
	}

	public ReviewListItem[] createArray(int size) {
		return new ReviewListItem[size];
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
