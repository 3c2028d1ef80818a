package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one circlelistitem row, made when the row is inflated and kept in its tag.
 */
final class CircleListViewHolder {
	public ImageView circleImage;
	public ImageView circleAuthImage;
	public TextView titleText;
	public TextView authorityText;
	public TextView circleNumText;
	public TextView unreadNumText;
	public TextView setForText;
	public TextView recommendText;
	public LinearLayout descLayout;

	final CircleListAdapter adapter;

	CircleListViewHolder(CircleListAdapter adapter) {
		this.adapter = adapter;
	}
}
