/*
 * Parcelable school entry made of a type, an id and a name. It is written and read in one fixed
 * field order and can be searched by name with a regex. CREATOR hands Parcel reads to
 * SchoolInfoModeCreator, which calls the package-private Parcel constructor.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolInfoMode implements Parcelable {

	/**
	 * Stays -1 only with the no-argument constructor; the other two constructors overwrite it.
	 */
	public int id = -1;
	public int type;
	public String name;

	/**
	 * The arguments come in the order type then id, which differs from the field order above.
	 */
	public SchoolInfoMode(int type, int id, String name) {

		this.id = id;
		this.type = type;
		this.name = name;
	}

	public SchoolInfoMode() {
	}

	/**
	 * Reads type, name then id, the same order writeToParcel writes them; the two must change
	 * together.
	 */
	SchoolInfoMode(Parcel in) {
		type = in.readInt();
		name = in.readString();
		id = in.readInt();

	}

	/**
	 * True if the pattern finds a hit in the name as stored or in its lower-case form, so a
	 * lower-case pattern still finds "School". name must be non-null.
	 */
	public boolean matchesName(Pattern pattern) {
		Matcher mtname = pattern.matcher(name);
		Matcher mtsname = pattern.matcher(name.toLowerCase());

		boolean matches = mtname.find();
		if (mtsname.find())
			matches = true;

		return matches;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeInt(id);

	}

	/**
	 * The Android runtime looks up this static CREATOR field by name to rebuild instances.
	 */
	public static final Parcelable.Creator CREATOR = new SchoolInfoModeCreator();

}
