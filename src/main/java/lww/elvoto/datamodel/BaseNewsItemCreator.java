/*
 * Rebuilds BaseNewsItem objects from a Parcel and hands out BaseNewsItem arrays; the generic
 * Parcelable.Creator methods only forward to the typed parseParcel and createArray helpers.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class BaseNewsItemCreator implements Parcelable.Creator {
	BaseNewsItemCreator() {
	}

	public BaseNewsItem parseParcel(Parcel source) {
		return new BaseNewsItem(source);
	}

	public BaseNewsItem[] createArray(int size) {
		return new BaseNewsItem[size];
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
