/*
 * Caches one circle group row's child views so CirGroupAdapter can rebind them without repeated
 * lookups, and keeps its creating adapter.
 */
package lww.elvoto.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class CirGroupViewHolder {
	public ImageView imageView;
	public TextView titleView;
	public TextView permissionView;
	public TextView numView;
	public Button removeButton;
	
	final CirGroupAdapter adapter;
	
	public CirGroupViewHolder(CirGroupAdapter adapter){
		this.adapter = adapter;
	}
}
