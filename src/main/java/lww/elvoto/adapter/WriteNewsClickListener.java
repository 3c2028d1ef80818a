/*
 * Opens WriteNewsActivity with model 3 to post into the circle of a feed row, waiting for a result
 * under request code 100. The row's AllNewsItem is found on the R.id.name view in the clicked
 * view's grandparent, and its authorName is sent as circle_id.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import elvoto.activity.WriteNewsActivity;
import lww.elvoto.datamodel.AllNewsItem;

class WriteNewsClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    WriteNewsClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        View iv = ((View) paramView.getParent().getParent())
                .findViewById(R.id.name);
        AllNewsItem ani = (AllNewsItem) iv.getTag();
        Intent intent = new Intent(adapter.activity,
                WriteNewsActivity.class);
        intent.putExtra("model", 3);
        intent.putExtra("circle_id", ani.authorName);
        adapter.activity.startActivityForResult(intent, 100);
    }

}
