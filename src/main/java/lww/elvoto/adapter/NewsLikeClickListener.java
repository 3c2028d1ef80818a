/*
 * Sets privacyLevel to 2 on the AllNewsItem tagged on the clicked view's parent. It then calls
 * notifyDataSetChanged so the list rebinds with the new value.
 */
package lww.elvoto.adapter;

import android.view.View;

import lww.elvoto.datamodel.AllNewsItem;

class NewsLikeClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    NewsLikeClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        View view = (View) paramView.getParent();
        AllNewsItem ani = (AllNewsItem) view.getTag();
        ani.privacyLevel = 2;
        adapter.notifyDataSetChanged();
    }
}
