/*
 * Holds one friend-search row's avatar, name, city and common-friend views, stored in the row's
 * tag for reuse.
 */
package lww.wecircle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class FindSpeFriendHolder {

	public ImageView avatar;
	public TextView nameView;
	public TextView signView;
	public TextView commonFriendNumView;
	final FindSpeFriendAdapter adapter;

	public FindSpeFriendHolder(FindSpeFriendAdapter adapter) {
		this.adapter = adapter;
	}

}
