/*
 * Caches the six child views of one reply row so DynmReplyAdapter can rebind them, and holds the
 * adapter that created it.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class DynmReplyViewHolder {
	public ImageView headView;
	public TextView nameView;
	public TextView noticeView;
	public TextView newsTextView;
	public ImageView newsImageView;
	public TextView inviteTimeView;
	
	final DynmReplyAdapter adapter;
	
	public DynmReplyViewHolder(DynmReplyAdapter adapter){
		this.adapter = adapter;
	}
}
