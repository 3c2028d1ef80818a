/*
 * Holds one grid cell's image and text views so reused cells skip findViewById.
 */
package lww.wecircle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DynamicGridHolder {

	public ImageView imageView;
	public TextView textView;
	final DynamicGridAdapter adapter;

	DynamicGridHolder(DynamicGridAdapter adapter) {
		this.adapter = adapter;
	}

}
