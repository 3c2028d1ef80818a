/*
 * Opens HotNewsActivity with no extras, using the adapter's activity as context. The clicked view
 * and all item data are ignored.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.HotNewsActivity;

class HotNewsClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    HotNewsClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent(adapter.activity,
                HotNewsActivity.class);
        adapter.activity.startActivity(intent);
    }
}
