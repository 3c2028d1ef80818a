/*
 * Opens CircleDetailActivity for the circle behind a clicked feed row and expects a result under
 * request code 7. The clicked view's grandparent must contain an R.id.name view tagged with the
 * row's AllNewsItem.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import elvoto.activity.CircleDetailActivity;
import lww.elvoto.datamodel.AllNewsItem;

class CircleDetailClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    CircleDetailClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        View iv = ((View) paramView.getParent().getParent())
                .findViewById(R.id.name);
        AllNewsItem ani = (AllNewsItem) iv.getTag();
        Intent intent = new Intent(adapter.activity,
                CircleDetailActivity.class);
        intent.putExtra("signnature_image", ani.baseTitle);
        // The circle id is carried in the item's authorName field.
        intent.putExtra("circleId", ani.authorName);
        adapter.activity.startActivityForResult(intent, 7);
    }
}
