package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one member row's child views so recycled rows skip findViewById. adapter points back to
 * the adapter that built it.
 */
public final class CircleMemberViewHolder2 {
	public ImageView headView;
	public TextView nameView;
	public TextView joinTimeView;
	public TextView managerView;
	public ImageView addView;
	public ImageView operView;
	final CircleMemberAdapter2 adapter;
	
	public CircleMemberViewHolder2(CircleMemberAdapter2 adapter){
		this.adapter = adapter;
	}
}
