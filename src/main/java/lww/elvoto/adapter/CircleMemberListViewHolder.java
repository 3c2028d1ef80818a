/*
 * Holds the views of one circle member row. CircleMemberListAdapter fills it when it inflates the
 * row and keeps it in the row's tag for reuse.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class CircleMemberListViewHolder {
	public ImageView headView;
	public TextView nameView;
	public TextView joinTimeView;
	public TextView managerView;
	public ImageView addView;
	public ImageView operView;
	final CircleMemberListAdapter adapter;
	
	public CircleMemberListViewHolder(CircleMemberListAdapter adapter){
		this.adapter = adapter;
	}
}
