/*
 * Parcelable.Creator for PraiseItem: parseParcel runs PraiseItem's Parcel constructor, createArray
 * sizes a PraiseItem array, and the Creator methods forward to them.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class PraiseItemCreator implements Parcelable.Creator {
	PraiseItemCreator() {

	}

	public PraiseItem parseParcel(Parcel source) {
		return new PraiseItem(source);
	}

	public PraiseItem[] createArray(int size) {
		return new PraiseItem[size];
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
