/*
 * Holds the four views of one circle cell, so CircleGridAdapter can rebind a recycled cell without
 * looking its views up again.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class CircleViewHolder {
	 public ImageView logo;
	 public TextView numText;
	 public TextView titleText;
	 public TextView permissionText;
	 final CircleGridAdapter adapter;

	 public CircleViewHolder(CircleGridAdapter adapter) {
		 this.adapter = adapter;
	 }
}
