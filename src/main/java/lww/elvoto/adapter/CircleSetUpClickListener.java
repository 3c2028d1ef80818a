/*
 * Opens MyCircleSetUpActivity for the circle behind a news-feed row, finding the AllNewsItem
 * through the R.id.name view in the clicked view's grandparent.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import elvoto.activity.MyCircleSetUpActivity;
import lww.elvoto.datamodel.AllNewsItem;

class CircleSetUpClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    CircleSetUpClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        View iv = ((View) paramView.getParent().getParent())
                .findViewById(R.id.name);
        AllNewsItem ani = (AllNewsItem) iv.getTag();
        Intent intent = new Intent(adapter.activity,
                MyCircleSetUpActivity.class);
        // Sends the same two extras as CircleDetailClickListener, baseTitle and authorName, but
        // does not wait for a result.
        intent.putExtra("signnature_image", ani.baseTitle);
        intent.putExtra("circleId", ani.authorName);
        adapter.activity.startActivity(intent);
    }
}
