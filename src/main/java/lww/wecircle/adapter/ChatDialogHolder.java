package lww.wecircle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view references kept in the row's tag, so recycled rows skip findViewById.
 */
public final class ChatDialogHolder {

	public ImageView avatar;
	public TextView nameView, signView, newsNumView, timeView, fromView;
	final ChatDialogAdapter adapter;

	public ChatDialogHolder(ChatDialogAdapter adapter) {
		this.adapter = adapter;
	}

}
