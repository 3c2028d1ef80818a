/*
 * Opens the friend info screen for a tapped friends-list row, passing that friend's user id.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;

class ElvotoFriendsItemClickListener implements AdapterView.OnItemClickListener {
    final ElvotoFriendsActivity activity;

    ElvotoFriendsItemClickListener(final ElvotoFriendsActivity elvotoFriendsActivity){
        activity = elvotoFriendsActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long l) {
        // Position 0 is skipped. Other rows open friend info using the item tagged on the row's
        // tochat view.
        if (position > 0) {
            FrienddataItem item = (FrienddataItem) view.findViewById(
                    R.id.tochat).getTag();
            Intent intent = new Intent(activity,
                    FriendInfoActivity.class);
            // The row's tochat tag must be a FrienddataItem, otherwise the cast throws.
            // FriendInfoActivity gets the id under "user_id".
            intent.putExtra("user_id", item.userId);
            activity.startActivity(intent);
        }
    }
}
