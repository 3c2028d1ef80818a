/*
 * Opens NewsDetailActivity for a tapped news row, reading the AllNewsItem from the tag on the
 * row's nname view.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

/**
 * Builds the same detail intent as the viewMode 1 branch of CircleNewsItemClickListener. Keep the
 * extras in step.
 */
class NewsDetailClickListener implements View.OnClickListener {
    final CircleNewsActivity activity;

    NewsDetailClickListener(CircleNewsActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        View t = v.findViewById(R.id.nname);
        AllNewsItem newsDetail = (AllNewsItem) t.getTag();
        Intent i = new Intent(activity, NewsDetailActivity.class);
        // The item's fields are sent under other extra names: content as news_id, tag as user_id
        // and hf_userid, videoUrl as is_firend, updateTime as hf_username, and address as is_top.
        i.putExtra("news_id", newsDetail.content);
        i.putExtra("user_id", newsDetail.tag);
        i.putExtra("is_firend", newsDetail.videoUrl);
        // model is 1 when the item's tag equals the signed-in user id, and 2 otherwise.
        i.putExtra("model", (UserSession.getInstance().userId.equals(newsDetail.tag)) ? 1 : 2);
        i.putExtra("tag", 0);
        i.putExtra("hf_userid", newsDetail.tag);
        i.putExtra("hf_username", newsDetail.updateTime);
        i.putExtra("is_top", newsDetail.address);
        i.putExtra("newsdetail", newsDetail);
        activity.startActivity(i);
    }
}
