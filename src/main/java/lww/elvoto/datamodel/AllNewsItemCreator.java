package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds AllNewsItem through its Parcel constructor; the raw methods forward to the typed ones.
 */
class AllNewsItemCreator implements Parcelable.Creator {
	AllNewsItemCreator() {
	}

	public AllNewsItem parseParcel(Parcel source) {
		return new AllNewsItem(source);
	}

	public AllNewsItem[] createArray(int size) {
		return new AllNewsItem[size];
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
