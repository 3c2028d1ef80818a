/*
 * Handles a tap on a notice's like control by passing the AllNewsItem tagged on that view to the
 * activity's likeNews.
 */
package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.AllNewsItem;

class NoticeItemClickListener implements View.OnClickListener{

    final CirNoticesActivity activity;

    NoticeItemClickListener(CirNoticesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AllNewsItem newsItem = (AllNewsItem) v.getTag();
        activity.likeNews(newsItem);
    }
}
