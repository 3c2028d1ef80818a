/*
 * Routes a tap on a notice list row by the views the row contains. Rows with an nname view open
 * the news detail or the circle introduction, depending on viewMode. Rows with a title view open
 * the tagged link in a web view. The first and last positions are ignored.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class NoticeListItemClickListener implements AdapterView.OnItemClickListener{

    final CirNoticesActivity activity;

    NoticeListItemClickListener(CirNoticesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // skip the list header and footer rows
        if (position > 0 && position < parent.getCount() - 1) {
            // With a count of 12, only positions 1 through 10 reach this point.
            View newsname = view.findViewById(R.id.nname);
            View newstitle = view.findViewById(R.id.title);
            // A row holding nname is treated as news and checked first, so a row with both views
            // never takes the title branch.
            if (newsname != null){
                AllNewsItem newsItem = (AllNewsItem) newsname.getTag();
                if (newsItem.viewMode == 1) {
                    Intent newsintent = new Intent(activity,
                            NewsDetailActivity.class);
                    // Same mapping as the detail click listener: content as news_id, tag as
                    // user_id and hf_userid, videoUrl as is_firend, updateTime as hf_username,
                    // address as is_top, plus the whole item.
                    newsintent.putExtra("news_id", newsItem.content);
                    newsintent.putExtra("user_id", newsItem.tag);
                    newsintent.putExtra("is_firend", newsItem.videoUrl);
                    // model is 1 for the signed-in user's own notice and 2 otherwise.
                    newsintent
                            .putExtra(
                                    "model",
                                    UserSession.getInstance().userId
                                            .equals(newsItem.tag) ? 1 : 2);
                    newsintent.putExtra("tag", 0);
                    newsintent.putExtra("hf_userid", newsItem.tag);
                    newsintent.putExtra("hf_username", newsItem.updateTime);
                    newsintent.putExtra("is_top", newsItem.address);
                    newsintent.putExtra("newsdetail", newsItem);
                    activity.startActivity(newsintent);

                } else {// 圈子简介
                    Intent intent = new Intent(activity, CircleIntroActivity.class);
                    intent.putExtra("circleId", newsItem.authorName);
                    activity.startActivity(intent);
                }
            }else if(newstitle != null){
                // Title rows keep their link in the gender field, which is sent as url with model
                // 0.
                AllNewsItem tabItem = (AllNewsItem) newstitle.getTag();
                Intent intent = new Intent(activity, mWebview.class);
                intent.putExtra("url", tabItem.gender);
                intent.putExtra("model", 0x00);
                activity.startActivity(intent);
            }
        }
    }
}
