package lww.elvoto.view.zoom;

import android.view.View;

/**
 * Told when the user taps inside the shown photo.
 */
public interface OnPhotoTapListener {
	/**
	 * x and y are where the tap fell, as fractions (0 to 1) of the photo's width and height.
	 */
	public abstract void onTap(View view, float x, float y);
}
