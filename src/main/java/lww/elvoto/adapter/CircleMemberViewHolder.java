/*
 * Caches one member row's avatar, name, manager tag, selection icon and header views, stored in
 * the row's tag.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class CircleMemberViewHolder
{
	public ImageView avatar;
	public TextView name;
	public TextView managerTag;

	public ImageView selectImage;
	public TextView catalog;
	// owning adapter
	final CircleMemberAdapter adapter;

	public CircleMemberViewHolder(CircleMemberAdapter adapter)
	{
		this.adapter = adapter;
	}
}
