/*
 * Caches the views of UserNewsAdapter's news and add-news rows and is kept as the row's tag. The
 * add-news rows leave detailLayout unset.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 动态列表ListView子项视图部件缓存类
 * 
 */
final class NewsItemViewHolder {
	LinearLayout	detailLayout;
	ImageView		newsImage;
	ImageView		timeIcon;
	TextView		timeText;
	TextView		contentText;
	TextView		imagesNumText;

	TextView		fromCircleText;
	final UserNewsAdapter adapter;

	NewsItemViewHolder(UserNewsAdapter userNewsAdapter){
		this.adapter = userNewsAdapter;
	}
}
