/*
 * Parcelable.Creator for NoticeItem that forwards createFromParcel to NoticeItem's Parcel
 * constructor and newArray to a typed, null-filled array.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class NoticeItemCreator implements Parcelable.Creator {

	NoticeItemCreator() {

	}

	public NoticeItem parseParcel(Parcel source) {

		return new NoticeItem(source);
	}

	public NoticeItem[] createArray(int size) {
		return new NoticeItem[size];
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
