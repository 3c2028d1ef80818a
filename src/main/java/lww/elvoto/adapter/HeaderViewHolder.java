/*
 * Caches the views of UserNewsAdapter's type-0 header row: sign image, avatar, name and management
 * area. It also references the adapter.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 个人动态列表ListView头部部件缓存类
 * 
 */

final class HeaderViewHolder {
	ImageView signImage;
	ImageView headImage;
	TextView nameText;
	LinearLayout manageLayout;
	
	final UserNewsAdapter adapter;
	HeaderViewHolder(UserNewsAdapter userNewsAdapter){
		this.adapter = userNewsAdapter;
	}
}
