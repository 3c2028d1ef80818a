/*
 * Handles taps on a member's invite control. The clicked view carries the FrienddataItem as its
 * tag and contains the con_tv label, and both are passed to inviteUser.
 */
package elvoto.activity;

import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;

class InviteMemberClickListener implements View.OnClickListener {
    final InviteCircleMemberActivity activity;

    InviteMemberClickListener(InviteCircleMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FrienddataItem item = (FrienddataItem) v.getTag();

        // Looked up inside the clicked view, so the label belongs to the tapped row.
        TextView tv = (TextView) v.findViewById(R.id.con_tv);

        activity.inviteUser(tv, item);
    }
}
