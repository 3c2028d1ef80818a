/*
 * Opens ElvotoFriendsActivity with no extras. Neither the clicked view nor any item data is read,
 * only the adapter's activity.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.ElvotoFriendsActivity;

class FriendsClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    FriendsClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent(adapter.activity,
                ElvotoFriendsActivity.class);
        adapter.activity.startActivity(intent);
    }
}
