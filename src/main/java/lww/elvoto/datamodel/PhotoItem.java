/*
 * Serializable record of one photo's id and path, with a selection flag that starts false and is
 * the only field that can change. toString shows the id and flag but not the path.
 */
package lww.elvoto.datamodel;

import java.io.Serializable;

public class PhotoItem implements Serializable{

	private int photoID;
	private String path;
	private boolean select;
	
	
	public PhotoItem(int photoID, String path ) {
		this.photoID = photoID;
		this.select = false;
		this.path = path;
	}


	public String getPath() {
		return path;
	}


	public void setSelected(boolean select) {
		this.select = select;
	}


	public int getPhotoID() {
		return photoID;
	}


	public boolean isSelected() {
		return select;
	}


	@Override
	public String toString() {
		return "PhotoItem [photoID=" + photoID + ", select=" + select + "]";
	}
	
}
