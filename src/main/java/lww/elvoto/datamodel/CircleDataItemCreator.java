/*
 * Unparcels circledataItem instances by passing the Parcel to circledataItem's constructor, and
 * builds circledataItem arrays of the requested length; the untyped Creator methods just forward
 * to these.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class CircleDataItemCreator implements Parcelable.Creator {
	CircleDataItemCreator() {
	}

	public circledataItem parseParcel(Parcel source) {
		return new circledataItem(source);
	}

	public circledataItem[] createArray(int size) {
		return new circledataItem[size];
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
