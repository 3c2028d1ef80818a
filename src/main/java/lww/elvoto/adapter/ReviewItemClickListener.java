/*
 * Handles a tap on one comment inside a news item's comment list. Like NewsItemClickListener, it
 * opens NewsDetailActivity for viewMode 1 and CircleIntroActivity otherwise. Here, though,
 * hf_userid and hf_username name the tapped comment's author, and the detail screen starts for
 * result 101.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import elvoto.activity.CircleIntroActivity;
import elvoto.activity.NewsDetailActivity;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.datamodel.UserSession;

class ReviewItemClickListener implements AdapterView.OnItemClickListener {

    final NewsAdapter adapter;

    ReviewItemClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView,
                            View paramView, int arg2, long arg3) {
        // The news item is reached through the list's parent, whose R.id.nname view carries the
        // AllNewsItem.
        View ttl = (View) paramAdapterView.getParent();
        View tv = ttl.findViewById(R.id.nname);
        AllNewsItem ani = (AllNewsItem) tv.getTag();
        View revtv = paramView.findViewById(R.id.revll);
        // Each comment row's R.id.revll view carries that comment's ReviewListItem.
        ReviewListItem rli = (ReviewListItem) revtv.getTag();

        if (ani.viewMode == 1) {
            Intent intent = new Intent(adapter.activity, NewsDetailActivity.class);
            intent.putExtra("news_id", ani.content);
            intent.putExtra("user_id", ani.tag);
            intent.putExtra("is_firend", ani.videoUrl);
            // Model is 1 when the signed-in user wrote the news and 2 otherwise. Unlike
            // NewsItemClickListener, no is_top extra is sent.
            intent.putExtra("model", UserSession.getInstance().userId.equals(ani.tag) ? 1 : 2);
            intent.putExtra("tag", 0);
            intent.putExtra("hf_userid", rli.userId);
            intent.putExtra("hf_username", rli.nickName);
            intent.putExtra("newsdetail", ani);
            adapter.activity.startActivityForResult(intent, 101);
        } else {
            Intent intent = new Intent(adapter.activity,
                    CircleIntroActivity.class);
            intent.putExtra("circleId", ani.authorName);
            adapter.activity.startActivity(intent);
        }
    }
}
