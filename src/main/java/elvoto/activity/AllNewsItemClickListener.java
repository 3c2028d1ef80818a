/*
 * Opens the circle news screen for a tapped news row. It reads the AllNewsItem stored as the
 * clicked view's tag and passes its authorName as the circle id and its title as the screen title.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.elvoto.datamodel.AllNewsItem;

class AllNewsItemClickListener implements View.OnClickListener {

    final AllNewsActivity activity;

    AllNewsItemClickListener(AllNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AllNewsItem item = (AllNewsItem) v.getTag();
        Intent intent = new Intent(activity, CircleNewsActivity.class);
        intent.putExtra("circle_id", item.authorName);
        intent.putExtra("titlename", item.title);
        // The model extra is 3 only when authorName is exactly "1" and 2 otherwise; authorName
        // must not be null here.
        if (item.authorName.equals("1")) {
            intent.putExtra("model", 3);
        } else {
            intent.putExtra("model", 2);
        }
        activity.startActivity(intent);
    }
}
