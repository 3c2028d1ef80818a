/*
 * Unparcels HasMatchContacts through its Parcel constructor and allocates HasMatchContacts arrays
 * of the requested size; createFromParcel and newArray are thin forwards to these typed helpers.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class HasMatchContactsCreator implements Parcelable.Creator {

	public HasMatchContactsCreator() {

	}

	public HasMatchContacts parseParcel(Parcel parcel) {
		HasMatchContacts hasMatchContacts = new HasMatchContacts(parcel);
		return hasMatchContacts;
	}

	public HasMatchContacts[] createArray(int i) {
		return new HasMatchContacts[i];
	}

	public Object createFromParcel(Parcel parcel) {
		return parseParcel(parcel);
	}

	public Object[] newArray(int i) {
		return createArray(i);
	}

}
