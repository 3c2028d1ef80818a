/*
 * Caches one invite row's avatar, name, signature and action button, stored in the row's tag.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class InviteMemberHolder
{
	public ImageView head;
	public TextView name;
	public TextView signature;
	public TextView actionButton;
	// owning adapter
	final InviteMemberAdapter adapter;

	public InviteMemberHolder(InviteMemberAdapter adapter)
	{
		this.adapter = adapter;
	}
}
