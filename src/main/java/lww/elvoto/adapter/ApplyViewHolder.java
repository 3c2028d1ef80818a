/*
 * Holds the child views of one apply row; SysMsgAdapter builds it once and keeps it on the row's
 * tag for reuse.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ApplyViewHolder
{
public ImageView head;
public TextView name;
public TextView notice,from;
public TextView agree;
public TextView time;
final SysMsgAdapter adapter;

public ApplyViewHolder(SysMsgAdapter adapter){
	this.adapter=adapter;
}
}
