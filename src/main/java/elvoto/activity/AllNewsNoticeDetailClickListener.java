/*
 * Opens NewsDetailActivity from a notice. The AllNewsItem comes from the clicked view's own tag
 * rather than from an nname child, and the extras match the content click listener.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.elvoto.datamodel.UserSession;

import lww.elvoto.datamodel.AllNewsItem;

class AllNewsNoticeDetailClickListener implements View.OnClickListener {

	final AllNewsActivity activity;
	
	 AllNewsNoticeDetailClickListener(AllNewsActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		AllNewsItem item = (AllNewsItem)v.getTag();
		Intent intent = new Intent(activity, NewsDetailActivity.class);
		intent.putExtra("news_id", item.content);
		intent.putExtra("user_id", item.tag);
		intent.putExtra("is_firend",item.videoUrl);
		// The session userId must be set. Matching the post's tag marks the post as one's own
		// (model 1); otherwise model is 2.
		if(UserSession.getInstance().userId.equals(item.tag))
			intent.putExtra("model", 1);
		else
			intent.putExtra("model", 2);
		intent.putExtra("tag", 0);
		intent.putExtra("hf_userid", item.tag);
		intent.putExtra("hf_username", item.updateTime);
		intent.putExtra("is_top", item.address);
		intent.putExtra("newsdetail", item);
		activity.startActivity(intent);
	}

}
