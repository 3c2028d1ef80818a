/*
 * Holds one circle row's image, title, permission and count texts and its remove button, plus the
 * SwipeCircleAdapter that created it.
 */
package lww.elvoto.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class CircleHolder {
	public ImageView image;
	public TextView titleText;
	public TextView permissionText;
	public TextView numText;
	public Button   removeButton;

	final SwipeCircleAdapter adapter;

	public CircleHolder(SwipeCircleAdapter adapter) {
		this.adapter = adapter;
	}
}
