/*
 * Opens MyAppActivity with no extras, using only the adapter's activity and ignoring what was
 * clicked.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.MyAppActivity;

class MyAppClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    MyAppClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent(adapter.activity,
                MyAppActivity.class);
        adapter.activity.startActivity(intent);
    }
}
