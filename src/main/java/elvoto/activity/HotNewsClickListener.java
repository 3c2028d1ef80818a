/*
 * Opens a hot-news entry when a row is clicked; the row must contain an R.id.nname view tagged
 * with its AllNewsItem. An item with viewMode 1 opens NewsDetailActivity with its fields as
 * extras, and any other item opens CircleIntroActivity with authorName as the circle id.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.elvoto.datamodel.UserSession;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;

class HotNewsClickListener implements View.OnClickListener {
 final HotNewsActivity activity;
 
	HotNewsClickListener(HotNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		View name = v.findViewById(R.id.nname);
		AllNewsItem item = (AllNewsItem) name.getTag();

		if (item.viewMode == 1) {
			Intent intent = new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("news_id", item.content);
			intent.putExtra("user_id", item.tag);
			intent.putExtra("is_firend", item.videoUrl);
			// Model 1 is chosen when the session user's id equals item.tag, which is also sent as
			// user_id; e.g. session user "42" on an item tagged "42" gets model 1, and anyone else
			// gets model 2.
			if (UserSession.getInstance().userId.equals(item.tag))
				intent.putExtra("model", 1);
			else
				intent.putExtra("model", 2);
			intent.putExtra("tag", 0);
			intent.putExtra("hf_userid", item.tag);
			intent.putExtra("hf_username", item.updateTime);
			intent.putExtra("is_top", item.address);
			intent.putExtra("newsdetail", item);
			activity.startActivity(intent);
		} else
		{
			Intent intent = new Intent(activity, CircleIntroActivity.class);
			intent.putExtra("circleId", item.authorName);
			activity.startActivity(intent);
		}
	}
    
}
