/*
 * Holds the child views of one invite row; SysMsgAdapter builds it once and keeps it on the row's
 * tag for reuse.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class InviteViewHolder
{
public ImageView head;
public TextView name;
public TextView notice;
public TextView agree;
public TextView time;
final SysMsgAdapter adapter;

public InviteViewHolder(SysMsgAdapter adapter){
	this.adapter=adapter;
}
}
