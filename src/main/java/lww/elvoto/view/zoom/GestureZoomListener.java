/*
 * Turns double taps and confirmed single taps into actions on a ZoomAttacher. Double taps step the
 * zoom scale. Single taps go to the photo tap listener when they land on the displayed image, and
 * otherwise to the view tap listener. With no attacher set, both callbacks return false.
 */
package lww.elvoto.view.zoom;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class GestureZoomListener implements GestureDetector.OnDoubleTapListener {

	private ZoomAttacher attacher;

	public GestureZoomListener(ZoomAttacher attacher) {
		setAttacher(attacher);
	}

	public void setAttacher(ZoomAttacher attacher) {
		this.attacher = attacher;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		boolean handled = true;

		if (attacher == null)
			return false;

		try {
			float scale = attacher.getScale();
			float x = e.getX();
			float y = e.getY();

			// Below medium goes to medium, medium up to below maximum goes to maximum, and
			// anything else goes back to minimum, each animated about the tap point.
			if (scale < attacher.getMediumScale()) {
				attacher.setScale(attacher.getMediumScale(), x, y, true);
			} else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
				attacher.setScale(attacher.getMaximumScale(), x, y, true);
			} else {
				attacher.setScale(attacher.getMinimumScale(), x, y, true);
			}
		} catch (ArrayIndexOutOfBoundsException e2) {
			// ignored
		}

		return handled;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		boolean handled = false;

		if (attacher != null) {
			ImageView imageView = attacher.getImageView();

			if (attacher.getOnPhotoTapListener() != null) {
				RectF displayRect = attacher.getDisplayRect();

				if (null != displayRect) {
					final float x = e.getX(), y = e.getY();

					// Check to see if the user tapped on the photo
					if (displayRect.contains(x, y)) {
						// Normalises to the image so each axis runs from 0 to 1; a tap 50 px from
						// the left of a 200 px wide image gives 0.25.
						float xResult = (x - displayRect.left)
								/ displayRect.width();
						float yResult = (y - displayRect.top)
								/ displayRect.height();

						attacher.getOnPhotoTapListener().onTap(imageView, xResult, yResult);

						return true;
					}
				}
			}

			// Fall back to the view tap listener
			if (attacher.getOnViewTapListener() != null) {
				attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
			}
		}

		return handled;
	}

}
