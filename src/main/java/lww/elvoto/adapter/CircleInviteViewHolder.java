/*
 * Caches one invitation row's views and is stored as the row's tag, so recycled rows skip
 * findViewById. It also references its creating adapter.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 邀请消息列表项视图部件缓存类
 * 
 */
public final class CircleInviteViewHolder {
	public ImageView	headImage;
	public TextView		nameText;
	public TextView		noticeText;
	public TextView		agreeButton;
	public TextView 	inviteTimeText;
	final CircleInviteAdapter adapter;
	public CircleInviteViewHolder(CircleInviteAdapter circleInviteAdapter){
		adapter = circleInviteAdapter;
	}
}
