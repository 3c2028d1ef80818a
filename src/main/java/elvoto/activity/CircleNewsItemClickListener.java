/*
 * Handles taps on the news list, ignoring the first and last rows. A row with an nname view
 * carries an AllNewsItem; view mode 1 opens the news detail screen and any other mode opens the
 * circle intro. A row with only a title view opens its item in the web view screen instead.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class CircleNewsItemClickListener implements AdapterView.OnItemClickListener {
    final CircleNewsActivity activity;

    CircleNewsItemClickListener(CircleNewsActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and the last position do nothing; with 12 rows, getCount() - 1 is 11, so only
        // positions 1 to 10 react.
        if ((position > 0 && position < parent.getCount() - 1)) {
            View va = view.findViewById(R.id.nname);
            View vb = view.findViewById(R.id.title);
            if (null != va) {
                AllNewsItem data = (AllNewsItem) va.getTag();
                if (data.viewMode == 1) {
                    Intent i = new Intent(activity, NewsDetailActivity.class);
                    i.putExtra("news_id", data.content);
                    i.putExtra("user_id", data.tag);
                    i.putExtra("is_firend", data.videoUrl);
                    // Model 1 when the post's author, held in tag, is the signed-in user,
                    // otherwise 2.
                    i.putExtra("model", (UserSession.getInstance().userId.equals(data.tag)) ? 1 : 2);
                    i.putExtra("tag", 0);
                    i.putExtra("hf_userid", data.tag);
                    i.putExtra("hf_username", data.updateTime);
                    i.putExtra("is_top", data.address);
                    i.putExtra("newsdetail", data);
                    activity.startActivity(i);
                } else {
                    Intent i = new Intent(activity, CircleIntroActivity.class);
                    // In this branch, authorName carries the circle id passed to the intro screen.
                    i.putExtra("circleId", data.authorName);
                    activity.startActivity(i);
                }
            } else if (null != vb) {
                AllNewsItem data = (AllNewsItem) vb.getTag();
                Intent i = new Intent(activity, mWebview.class);
                // The page to open is taken from the item's gender field.
                i.putExtra("url", data.gender);
                i.putExtra("model", 0);
                activity.startActivity(i);

            }
        }
    }
}
