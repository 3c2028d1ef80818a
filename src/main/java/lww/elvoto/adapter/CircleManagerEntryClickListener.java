/*
 * Opens CirGroupManagerActivity from a news-feed row, as the NewsAdapter counterpart of
 * CircleManagerClickListener. It finds the row's AllNewsItem on the R.id.name view two levels
 * above the clicked view and passes its authorName as the circle id.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import elvoto.activity.CirGroupManagerActivity;
import lww.elvoto.datamodel.AllNewsItem;

class CircleManagerEntryClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    CircleManagerEntryClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        View iv = ((View) paramView.getParent().getParent())
                .findViewById(R.id.name);

        final AllNewsItem ani = (AllNewsItem) iv.getTag();
        Intent intent = new Intent(adapter.activity,
                CirGroupManagerActivity.class);
        intent.putExtra("circleid", ani.authorName);
        adapter.activity.startActivity(intent);
    }
}
