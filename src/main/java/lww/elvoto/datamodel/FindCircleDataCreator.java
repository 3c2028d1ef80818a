/*
 * Parcelable.Creator for FindCircleData: createFromParcel passes the Parcel through parseParcel to
 * FindCircleData's Parcel constructor, and newArray returns a FindCircleData array of length i
 * with null slots.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class FindCircleDataCreator implements Parcelable.Creator {

	public FindCircleDataCreator() {

	}


	public FindCircleData parseParcel(Parcel parcel) {
		FindCircleData groupdate = new FindCircleData(parcel);
		return groupdate;
    }

	public FindCircleData[] createArray(int i) {
 		return new FindCircleData[i];
    }

	public Object createFromParcel(Parcel parcel) {

		return parseParcel(parcel);
    }

	public Object[] newArray(int i) {
		return createArray(i);
    }

}
