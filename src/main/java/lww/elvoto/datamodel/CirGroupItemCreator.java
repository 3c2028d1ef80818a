/*
 * Turns Parcel data back into CirGroupItem objects through CirGroupItem's Parcel constructor, and
 * allocates CirGroupItem arrays whose slots start null; the Creator methods delegate to these
 * typed helpers.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class CirGroupItemCreator implements Parcelable.Creator {
	CirGroupItemCreator() {
	}

	public CirGroupItem parseParcel(Parcel source) {
		return new CirGroupItem(source);

	}

	public CirGroupItem[] createArray(int size) {
		return new CirGroupItem[size];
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
