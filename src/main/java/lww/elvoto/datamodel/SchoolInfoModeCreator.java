/*
 * Creator behind SchoolInfoMode.CREATOR: parseParcel runs SchoolInfoMode's package-private Parcel
 * constructor, and createArray returns a SchoolInfoMode array, both reached through the generic
 * Creator methods.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class SchoolInfoModeCreator implements Parcelable.Creator {
	SchoolInfoModeCreator() {
	}

	public SchoolInfoMode parseParcel(Parcel source) {
		return new SchoolInfoMode(source);
	}

	public SchoolInfoMode[] createArray(int size) {
		return new SchoolInfoMode[size];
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
