/*
 * Opens FriendInfoActivity for a tapped member row. It passes the user_id taken from the
 * FrienddataItem tagged on the row's con_tv view.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;

class InviteMemberItemClickListener implements AdapterView.OnItemClickListener {
    final InviteCircleMemberActivity activity;

    InviteMemberItemClickListener(InviteCircleMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 never opens a profile. Positions from 1 up are looked up.
        if (position > 0) {
            FrienddataItem item = (FrienddataItem) (view.findViewById(R.id.con_tv))
                    .getTag();
            // A row whose con_tv has no tag is ignored.
            if (item != null) {
                Intent intent = new Intent(activity, FriendInfoActivity.class);
                intent.putExtra("user_id", item.userId);
                activity.startActivity(intent);
            }
        }
    }
}
