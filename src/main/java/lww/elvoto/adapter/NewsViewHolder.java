/*
 * Holds references to one row's avatar image and five text views, along with the ChatDialogAdapter
 * given to the constructor.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;
import lww.wecircle.adapter.ChatDialogAdapter;

public final class NewsViewHolder {

    final ChatDialogAdapter adapter;
    public ImageView avatar;
    public TextView nameView;
    public TextView timeView;
    public TextView signView;
    public TextView fromView;
    public TextView newsNumView;

    public NewsViewHolder(ChatDialogAdapter paramAdapter) {
        this.adapter = paramAdapter;
    }
}
