/*
 * Holds one notice row's child views, including the news image and text that only type 14 fills;
 * SysMsgAdapter caches it on the row's tag.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class NoticeViewHolder
{
public ImageView head;
public TextView username;
public TextView circleName;
public TextView agree;
public TextView desc;
public TextView time;
public ImageView newsImg;
public TextView newsText;
final SysMsgAdapter adapter;

public NoticeViewHolder(SysMsgAdapter adapter){
	this.adapter=adapter;
}
}
