/*
 * Opens the item behind a notice row, read from the tag of its nname view. viewMode 1 opens the
 * news detail screen with the item's fields mapped to extras; any other mode opens the circle
 * introduction.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class NoticeDetailClickListener implements View.OnClickListener{

    final CirNoticesActivity activity;

    NoticeDetailClickListener(CirNoticesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AllNewsItem newsItem1 = (AllNewsItem) v.findViewById(R.id.nname).getTag();
        if (newsItem1.viewMode == 1) {
            Intent newsintent = new Intent(activity,
                    NewsDetailActivity.class);
            // Field mapping: content goes out as news_id, tag as both user_id and hf_userid,
            // videoUrl as is_firend, updateTime as hf_username, and address as is_top. The whole
            // item is also attached as newsdetail.
            newsintent.putExtra("news_id", newsItem1.content);
            newsintent.putExtra("user_id", newsItem1.tag);
            newsintent.putExtra("is_firend", newsItem1.videoUrl);
            // model is 1 when the item's tag equals the signed-in user's id, and 2 otherwise.
            newsintent
                    .putExtra(
                            "model",
                            UserSession.getInstance().userId
                                    .equals(newsItem1.tag) ? 1 : 2);
            newsintent.putExtra("tag", 0);
            newsintent.putExtra("hf_userid", newsItem1.tag);
            newsintent.putExtra("hf_username", newsItem1.updateTime);
            newsintent.putExtra("is_top", newsItem1.address);
            newsintent.putExtra("newsdetail", newsItem1);
            activity.startActivity(newsintent);
        } else {// 圈子简介
            Intent intent = new Intent(activity, CircleIntroActivity.class);
            // In this mode authorName holds the circle id.
            intent.putExtra("circleId", newsItem1.authorName);
            activity.startActivity(intent);
        }
    }
}
