package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one item_findcircle row: cover, owner head, V mark, title, description,
 * member count, permission and the join button.
 */
final class FindCircleViewHolder {
	public ImageView circleImage;
	public ImageView headImage;
	public ImageView authImage;
	public TextView titleText;
	public TextView descText;
	public TextView numText;
	public TextView authorityText;
	public TextView joinText;

	final FindCircleAdapter adapter;

	FindCircleViewHolder(FindCircleAdapter adapter) {
		this.adapter = adapter;
	}
}
