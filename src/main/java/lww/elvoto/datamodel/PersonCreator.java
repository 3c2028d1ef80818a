/*
 * Recreates Person objects from a Parcel through Person's Parcel constructor and returns Person
 * arrays, with the Creator methods forwarding to these.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class PersonCreator implements Parcelable.Creator {
	PersonCreator() {
	}

	public Person parseParcel(Parcel source) {
		return new Person(source);
	}

	public Person[] createArray(int size) {
		return new Person[size];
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
