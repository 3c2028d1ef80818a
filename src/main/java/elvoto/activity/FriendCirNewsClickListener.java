/*
 * Opens the news detail screen for a tapped news item in the friend circle view. It reads the
 * UserNewsListItem from the view's tag and passes the news id, the viewer id and the friend flag.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserNewsListItem;

class FriendCirNewsClickListener implements View.OnClickListener {
	final Friend_Cir_InfoActivity activity;

	FriendCirNewsClickListener(Friend_Cir_InfoActivity friendCirInfoActivity) {
		super();
		activity = friendCirInfoActivity;
	}

	@Override
	public void onClick(View view) {
		UserNewsListItem item = (UserNewsListItem) view.getTag();
		Intent intent = new Intent(activity, NewsDetailActivity.class);
		intent.putExtra("news_id", item.newsId);
		intent.putExtra("user_id", activity.userId);
		intent.putExtra("is_firend", activity.isFriend);
		intent.putExtra("model", 2);
		intent.putExtra("tag", 1);
		// The layout id R.layout.newsdetail doubles as the request code for the returned result.
		activity.startActivityForResult(intent, R.layout.newsdetail);
	}

}
