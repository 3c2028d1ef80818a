/*
 * Caches a grid cell's single ImageView in the cell's tag.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;

final class PhotoViewHolder
{
	public ImageView image;
}
