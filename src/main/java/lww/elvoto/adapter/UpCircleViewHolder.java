/*
 * Caches the four child views of one circle row so UpCircleAdapter can rebind a recycled row
 * without looking them up again.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class UpCircleViewHolder
{
final UpCircleAdapter adapter;
public ImageView selectIcon;
public ImageView circleImage;
public TextView title;
public TextView content;

public UpCircleViewHolder(UpCircleAdapter adapter){
	this.adapter=adapter;
}
}
