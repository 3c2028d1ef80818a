/*
 * Opens UserInfoCenterActivity with no extras. The clicked view and item data are not read, only
 * the adapter's activity.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.UserInfoCenterActivity;

class UserInfoClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    UserInfoClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent(adapter.activity,
                UserInfoCenterActivity.class);
        adapter.activity.startActivity(intent);
    }
}
