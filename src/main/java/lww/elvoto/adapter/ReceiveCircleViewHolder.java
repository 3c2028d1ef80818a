/*
 * Caches one join-request row's logo, title and description views, kept as the row's tag, and
 * references the adapter that built it.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 收到的加圈申请列表项视图部件缓存类
 * 
 */
public final class ReceiveCircleViewHolder {
	public ImageView	circleImage;
	public TextView		titleText;
	public TextView	contentText;
	final ReceiveCircleAdapter adapter;
	public ReceiveCircleViewHolder(ReceiveCircleAdapter receiveCircleAdapter){
		adapter = receiveCircleAdapter;
	}
}
