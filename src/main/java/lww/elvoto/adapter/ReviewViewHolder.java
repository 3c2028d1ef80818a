/*
 * Caches a review row's avatar, name line, content, time and action layout; unlike the other
 * holders, it keeps no adapter reference.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lww.elvoto.view.BaseTextView;

public final class ReviewViewHolder {
	 public  ImageView avatar;
	 public  TextView tagText;
	 public  BaseTextView contentText;
	 public TextView timeText;   
	 public  RelativeLayout actionLayout;
 
}
