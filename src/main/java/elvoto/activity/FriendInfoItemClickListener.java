/*
 * Opens NewsListActivity in model 2 for the friend shown in FriendInfoActivity, passing the
 * activity's nick name and user id.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FriendInfoItemClickListener implements AdapterView.OnItemClickListener {
    final FriendInfoActivity activity;

    FriendInfoItemClickListener(final FriendInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A friendStatus of 2 blocks every row, whatever position was tapped.
        if (activity.friendStatus == 2) {
            return;
        }

        Intent it = new Intent(activity, NewsListActivity.class);
        it.putExtra("name", activity.nickName);
        it.putExtra("user_id", activity.userId);
        it.putExtra("model", 2);
        activity.startActivity(it);
    }
}
