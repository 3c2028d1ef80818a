/*
 * Holds one friend row's avatar, chat button, name, catalog header and signature views, kept in
 * the row's tag.
 */
package lww.wecircle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class FriendListHolder {

	public ImageView avatar, chatButton;
	public TextView nameView, catalogView, signView;
	final FriendListAdapter adapter;

	public FriendListHolder(FriendListAdapter adapter) {
		this.adapter = adapter;
	}

}
