/*
 * Handles taps on hot-news list rows and chooses the action by which child view the row contains.
 * A row with nname is a news or circle entry, routed the same way as in HotNewsClickListener. A
 * row with only a title opens item.gender as the url in mWebview.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.elvoto.datamodel.UserSession;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;

class HotNewsItemListener implements AdapterView.OnItemClickListener {
	final HotNewsActivity activity;
   
	HotNewsItemListener(HotNewsActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> list, View view, int position,
			long arg3) {
		// skip the header and footer rows
		if (position <= 0 || position >= list.getCount() - 1)
			return;
		View name = view.findViewById(R.id.nname);
		View title = view.findViewById(R.id.title);

		// nname is checked before title, so a row that has both is treated as a news entry.
		if (name != null) {
			AllNewsItem tag = (AllNewsItem) name.getTag();
			if (tag.viewMode == 1)
			{
				Intent intent = new Intent(activity, NewsDetailActivity.class);
				intent.putExtra("news_id", tag.content);
				intent.putExtra("user_id", tag.tag);
				intent.putExtra("is_firend", tag.videoUrl);
				// Model 1 is chosen when the session user's id equals tag.tag, which is also sent
				// as user_id and hf_userid; any other user gets model 2.
				if (UserSession.getInstance().userId.equals(tag.tag))
					intent.putExtra("model", 1);
				else
					intent.putExtra("model", 2);
				intent.putExtra("tag", 0);
				intent.putExtra("hf_userid", tag.tag);
				intent.putExtra("hf_username", tag.updateTime);
				intent.putExtra("is_top", tag.address);
				intent.putExtra("newsdetail", tag);
				activity.startActivity(intent);
			} else
			{
				Intent intent = new Intent(activity, CircleIntroActivity.class);
				intent.putExtra("circleId", tag.authorName);
				activity.startActivity(intent);
			}
		} else if (title != null) {
			// Title rows carry their AllNewsItem on the title view rather than on nname, and only
			// its gender field is used, as the url extra.
			AllNewsItem item = (AllNewsItem) title.getTag();
			Intent intent = new Intent(activity, mWebview.class);
			intent.putExtra("url", item.gender);
			intent.putExtra("model", 0);
			activity.startActivity(intent);
		}

	}
    
}
