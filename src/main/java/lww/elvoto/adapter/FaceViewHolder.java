/*
 * Caches the face image view of one cell and its adapter.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;

class FaceViewHolder {
	public ImageView imageView;
	final FaceAdapter adapter;
	
	FaceViewHolder(FaceAdapter adapter){
		this.adapter = adapter;
	}
}
