package lww.elvoto.adapter;

import android.widget.ImageView;

/**
 * Holds a grid cell's image view so recycled cells skip the lookup.
 */
class CircleImageViewHolder {
	public ImageView imageView;
	final CircleImageAdapter adapter;
	
	CircleImageViewHolder(CircleImageAdapter adapter){
		this.adapter = adapter;
	}
}
