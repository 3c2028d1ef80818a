/*
 * Sends the news item tagged on the tapped view to the activity's likeNews.
 */
package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.AllNewsItem;

class NewsOperationClickListener implements View.OnClickListener {
    final CircleNewsActivity activity;

    NewsOperationClickListener(CircleNewsActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        AllNewsItem wi = (AllNewsItem) v.getTag();
        activity.likeNews(wi);
    }
}
