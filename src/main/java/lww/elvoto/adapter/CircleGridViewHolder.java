/*
 * Holds the image and name views of one grid cell.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CircleGridViewHolder {

	public ImageView imageView;
	public TextView nameView;

}
