/*
 * Parcelable.Creator for Cir_RQmsg: createFromParcel calls parseParcel, which runs Cir_RQmsg's
 * Parcel constructor, and newArray calls createArray, which returns a null-filled Cir_RQmsg array.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

class CirRequestMsgCreator implements Parcelable.Creator {
	CirRequestMsgCreator() {

	}

	public Cir_RQmsg parseParcel(Parcel source) {
		return new Cir_RQmsg(source);
	}

	public Cir_RQmsg[] createArray(int size) {
		return new Cir_RQmsg[size];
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
