/*
 * Rebuilds SysMsgData from a Parcel via its Parcel constructor and provides SysMsgData arrays of
 * length i; createFromParcel and newArray simply return the typed helpers' results.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class SysMsgDataCreator implements Parcelable.Creator {

	public SysMsgDataCreator() {
    }

	public SysMsgData parseParcel(Parcel parcel) {

		return new SysMsgData(parcel);
    }

	public SysMsgData[] createArray(int i) {
 		return new SysMsgData[i];
    }

	public Object createFromParcel(Parcel parcel) {

		return parseParcel(parcel);
    }

	public Object[] newArray(int i) {
		return createArray(i);
    }
}
