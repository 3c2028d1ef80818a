/*
 * Caches one friend search row's avatar, texts and action button, so FriendSearchAdapter can
 * rebind recycled rows without looking the views up again.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class FriendSearchViewHolder {
	 public ImageView avatar;
	 public TextView nameText;
	 public TextView signatureText;  
	 public TextView addButton;
	 final FriendSearchAdapter adapter;

	 public FriendSearchViewHolder(FriendSearchAdapter adapter) {
		 this.adapter = adapter;
	 }
}
