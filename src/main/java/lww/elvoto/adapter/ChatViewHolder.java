/*
 * Caches one chat row's avatar, message and time views for each side; ChatAdapter stores it in the
 * row's tag.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ChatViewHolder
{
	public ImageView avatarMe;
	public TextView msgMe;
	public TextView timeMe;
	
	public ImageView avatarKefu;
	public TextView msgKefu;
	public TextView timeKefu;
	// owning adapter
	final ChatAdapter adapter;

	public ChatViewHolder(ChatAdapter adapter)
	{
		this.adapter = adapter;
	}
}
