/*
 * Marks the tagged news item as received and asks the activity to send a flower. The button is
 * greyed at once, before any server reply.
 */
package elvoto.activity;

import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class NewsReceiveClickListener implements View.OnClickListener {
    final CircleNewsActivity activity;

    NewsReceiveClickListener(CircleNewsActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        AllNewsItem tn = (AllNewsItem) v.getTag();
        tn.pageType = "1";
        v.setBackgroundResource(R.drawable.has_receive_bg);
        ((TextView) v).setTextColor(activity.getResources().getColor(R.color.lightgrey));
        // times is 0 when the news tag equals the signed-in user id, and 1 otherwise.
        int times = UserSession.getInstance().userId.equals(tn.tag) ? 0 : 1;
        activity.sendFlower(tn.category, times);
    }
}
