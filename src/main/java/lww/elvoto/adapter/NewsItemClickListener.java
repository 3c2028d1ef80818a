/*
 * Opens a tapped news item. Items with viewMode 1 go to NewsDetailActivity, and all others go to
 * CircleIntroActivity for the circle in authorName. The AllNewsItem must be the clicked view's own
 * tag.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.CircleIntroActivity;
import elvoto.activity.NewsDetailActivity;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class NewsItemClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    NewsItemClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        AllNewsItem ani = (AllNewsItem) paramView.getTag();
        if (ani.viewMode == 1) {
            Intent intent = new Intent(adapter.activity,
                    NewsDetailActivity.class);
            // The item's content field holds the news id, and its tag field holds the author's
            // user id.
            intent.putExtra("news_id", ani.content);
            intent.putExtra("user_id", ani.tag);
            intent.putExtra("is_firend", ani.videoUrl);
            // Model is 1 when the signed-in user wrote the item and 2 otherwise. The session's
            // userId must be non-null for equals.
            intent.putExtra("model",
                    UserSession.getInstance().userId.equals(ani.tag) ? 1
                            : 2);
            intent.putExtra("tag", 0);
            intent.putExtra("hf_userid", ani.tag);
            intent.putExtra("hf_username", ani.updateTime);
            intent.putExtra("is_top", ani.address);
            // The whole item also travels as an extra, which putExtra accepts only because
            // AllNewsItem is serializable or parcelable.
            intent.putExtra("newsdetail", ani);
            adapter.activity.startActivity(intent);
        } else {
            Intent intent = new Intent(adapter.activity,
                    CircleIntroActivity.class);
            intent.putExtra("circleId", ani.authorName);
            adapter.activity.startActivity(intent);
        }
    }
}
