/*
 * Routes a tap on the AllNewsActivity list by the child the row holds. A row with nname is a post:
 * viewMode 1 opens NewsDetailActivity and other modes open CircleIntroActivity with authorName as
 * circleId. A row with title opens mWebview on item.gender.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class AllNewsListItemClickListener implements AdapterView.OnItemClickListener {

	final AllNewsActivity activity;

	AllNewsListItemClickListener(AllNewsActivity allNewsActivity) {
		super();
		activity = allNewsActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent's count includes the header and footer rows; for example, a count of 12
		// accepts positions 1 through 10.
		if (position > 0 && position < parent.getCount() - 1) {// 头部和尾部不进行响应
			View nameView = view.findViewById(R.id.nname);
			View titleView = view.findViewById(R.id.title);
			if (nameView != null) {// 新闻列表时
				AllNewsItem item = (AllNewsItem) nameView.getTag();
				if (item.viewMode == 1) {
					int mode;
					Intent intent = new Intent(activity, NewsDetailActivity.class);
					intent.putExtra("news_id", item.content);
					intent.putExtra("user_id", item.tag);
					intent.putExtra("is_firend", item.videoUrl);
					// Same own-post rule as the other news listeners: 1 when the tag matches the
					// session userId, otherwise 2.
					if (UserSession.getInstance().userId.equals(item.tag))
						mode = 1;
					else {
						mode = 2;
					}
					intent.putExtra("model", mode);
					intent.putExtra("tag", 0);
					intent.putExtra("hf_userid", item.tag);
					intent.putExtra("hf_username", item.updateTime);
					intent.putExtra("is_top", item.address);
					intent.putExtra("newsdetail", item);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, CircleIntroActivity.class);
					intent.putExtra("circleId", item.authorName);
					activity.startActivity(intent);
				}
			} else if (titleView != null) {
				// Reached only when the row has no nname child; a row with neither child is
				// ignored.
				AllNewsItem item = (AllNewsItem) titleView.getTag();
				Intent intent = new Intent(activity, mWebview.class);
				intent.putExtra("url", item.gender);
				intent.putExtra("model", 0);
				activity.startActivity(intent);
			}
		}
	}
}
