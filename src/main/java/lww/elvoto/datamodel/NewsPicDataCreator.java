/*
 * Rebuilds NewsPicData instances from a Parcel and creates NewsPicData arrays; the overriding
 * Creator methods call the typed parseParcel and createArray.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class NewsPicDataCreator implements Parcelable.Creator {
	NewsPicDataCreator() {

	}

	public NewsPicData parseParcel(Parcel source) {

		return new NewsPicData(source);
	}

	public NewsPicData[] createArray(int size) {

		return new NewsPicData[size];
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
