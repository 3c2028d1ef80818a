/*
 * Parcelable.Creator for UpCirListItem: parseParcel builds an item from the Parcel, createArray
 * returns an array of length paramInt, and the Creator methods forward to them.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class UpCirListItemCreator implements Parcelable.Creator {
	UpCirListItemCreator() {
	}

	public UpCirListItem parseParcel(Parcel paramParcel) {

		return new UpCirListItem(paramParcel);
	}

	public UpCirListItem[] createArray(int paramInt) {

		return new UpCirListItem[paramInt];
	}

	public Object createFromParcel(Parcel paramParcel) {

		return parseParcel(paramParcel);
	}

	public Object[] newArray(int paramInt) {

		return createArray(paramInt);
	}
}
