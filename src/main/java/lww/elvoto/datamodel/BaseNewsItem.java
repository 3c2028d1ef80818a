/*
 * Parcelable base holding an id, title, content and image. writeToParcel writes them in that order
 * and the Parcel constructor reads them back the same way; subclasses that write these four first,
 * such as AllNewsItem, depend on that order.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseNewsItem implements Parcelable {
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	public int baseId = 0;
	public String baseTitle;
	public String baseContent;
	public String baseImage;

	public BaseNewsItem(int baseId, String baseTitle, String baseContent,
			String baseImage) {
		super();
		this.baseId = baseId;
		this.baseTitle = baseTitle;
		this.baseContent = baseContent;
		this.baseImage = baseImage;
	}

	BaseNewsItem(Parcel in) {
		baseId = in.readInt();
		baseTitle = in.readString();
		baseContent = in.readString();
		baseImage = in.readString();
	}

	public BaseNewsItem() {
		super();
	}

	public static final Parcelable.Creator CREATOR = new BaseNewsItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(baseId);
		dest.writeString(baseTitle);
		dest.writeString(baseContent);
		dest.writeString(baseImage);

	}

}
