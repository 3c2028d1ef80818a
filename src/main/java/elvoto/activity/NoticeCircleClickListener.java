/*
 * Opens a circle from the AllNewsItem tagged on a notice view. viewMode 1 opens the circle's news
 * list, and any other mode opens the circle's introduction.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.elvoto.datamodel.AllNewsItem;

class NoticeCircleClickListener implements View.OnClickListener {

    final CirNoticesActivity activity;

    NoticeCircleClickListener(CirNoticesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AllNewsItem newsItem = (AllNewsItem) v.getTag();
        if (newsItem.viewMode == 1) {
            Intent intent = new Intent(activity,
                    CircleNewsActivity.class);
            // In this listener authorName holds the circle id.
            intent.putExtra("circle_id", newsItem.authorName);
            intent.putExtra("titlename", newsItem.title);
            // Circle id "1" opens the news list with model 3; every other id uses model 2.
            if (newsItem.authorName.equals("1"))
                intent.putExtra("model", 3);
            else
                intent.putExtra("model", 2);
            activity.startActivity(intent);
        } else {// 圈子简介
            Intent intent = new Intent(activity, CircleIntroActivity.class);
            intent.putExtra("circleId", newsItem.authorName);
            activity.startActivity(intent);
        }
    }
}
