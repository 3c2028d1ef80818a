package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a partner row's head and name views. adapter points back to the creating adapter.
 */
public final class CooperatePartnerViewHolder{
	public ImageView headView;
	public TextView nameView;
	
	final CooperatePartnerAdapter adapter;
	
	public CooperatePartnerViewHolder(CooperatePartnerAdapter adapter){
		this.adapter = adapter;
	}
}
