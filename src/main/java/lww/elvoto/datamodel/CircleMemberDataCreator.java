/*
 * Creator for CircleMemberData, using the implicit no-argument constructor: parseParcel builds an
 * item from the Parcel and createArray returns an array of the given size, both reached through
 * the Creator methods.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class CircleMemberDataCreator implements Parcelable.Creator {

	public CircleMemberData parseParcel(Parcel source) {
		return new CircleMemberData(source);
	}

	public CircleMemberData[] createArray(int size) {
		return new CircleMemberData[size];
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
