/*
 * Passes the tapped news item's content and author name, with the view, to receiveNotice; the item
 * must be the view's tag.
 */
package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.AllNewsItem;

class NewsActionClickListener implements View.OnClickListener {
    final CircleNewsActivity activity;

    NewsActionClickListener(CircleNewsActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        AllNewsItem wi = (AllNewsItem) v.getTag();
        activity.receiveNotice(wi.content, wi.authorName, v);
    }
}
