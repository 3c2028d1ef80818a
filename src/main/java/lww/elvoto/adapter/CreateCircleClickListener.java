/*
 * Opens CreateCircleActivity with no extras. The clicked view and the feed's data are not read, so
 * only the adapter's activity is needed.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.CreateCircleActivity;

class CreateCircleClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    CreateCircleClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent(adapter.activity,
                CreateCircleActivity.class);
        adapter.activity.startActivity(intent);
    }
}
