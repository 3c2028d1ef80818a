/*
 * Serializable album summary with a name, a count kept as text, an int bitmap and a list of
 * entries. bitList is created empty for each album and returned by reference, so callers fill it
 * through getBitList.
 */
package lww.elvoto.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumEntity implements Serializable{

	private String name;
	private String count;
	private int bitmap;
	private List bitList = new ArrayList();
	
	
	public List getBitList() {
		return bitList;
	}
	
	
	public void setBitmap(int bitmap) {
		this.bitmap = bitmap;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCount() {
		return count;
	}

	@Override
	public String toString() {
		// Includes bitList, so the text also holds each entry's own toString output.
		return "PhotoAibumEntity [name=" + name + ", count=" + count
				+ ", bitmap=" + bitmap + ", bitList=" + bitList + "]";
	}

	
}
