/*
 * Prepares the activity's shared action popup for the tapped member and toggles it at the bottom
 * of the screen. Which buttons show depends on activity.viewMode, which MemberListCallback sets
 * from "identity", and on the member's role, set from "level". The manager, remove and user-data
 * buttons are tagged with the member, so their own handlers know the target. Because one popup is
 * reused, each tap rewrites visibility, labels and backgrounds left over from the previous member.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleMemberData;
import lww.elvoto.datamodel.UserSession;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final CircleMembersActivity activity;

    MemberItemClickListener(CircleMembersActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first list position never opens the popup.
        if (position > 0) {
            Button set_manager = (Button) activity.actionPopup.getContentView().findViewById(R.id.set_manager);
            Button chat = (Button) activity.actionPopup.getContentView().findViewById(R.id.chat);
            Button remove_member = (Button) activity.actionPopup.getContentView().findViewById(R.id.remove_member);
            Button select_user_data = (Button) activity.actionPopup.getContentView().findViewById(R.id.select_user_data);

            View im = view.findViewById(R.id.imgOper);
            CircleMemberData data = (CircleMemberData) im.getTag();
            // Chat is hidden only on the viewer's own row.
            chat.setVisibility((data.userId.equals(UserSession.getInstance().userId)) ? View.GONE : View.VISIBLE);
            // viewMode 3 hides set and remove for every member. select_user_data gets pop_buttom_2
            // when chat shows and cancel_bt_bg_s when chat is hidden.
            if (activity.viewMode == 3) {
                set_manager.setVisibility(View.GONE);
                remove_member.setVisibility(View.GONE);
                select_user_data.setBackgroundResource(chat.getVisibility() == View.VISIBLE ? R.drawable.pop_buttom_2 : R.drawable.cancel_bt_bg_s);
                chat.setBackgroundResource(R.drawable.pop_buttom_1);
            } else if (data.role == 1 && activity.viewMode != 1) {
                set_manager.setVisibility(View.GONE);
                remove_member.setVisibility(View.GONE);
                select_user_data.setBackgroundResource(chat.getVisibility() == View.VISIBLE ? R.drawable.pop_buttom_2 : R.drawable.cancel_bt_bg_s);
                chat.setBackgroundResource(R.drawable.pop_buttom_1);
                activity.actionPopup.getContentView().findViewById(R.id.set_manager).setTag(data);
                activity.actionPopup.getContentView().findViewById(R.id.remove_member).setTag(data);
            } else if (data.role != 1) {
                // viewMode 1 may remove any non-role-1 member. The label reads cancel for role 2
                // and set otherwise, matching what SetManagerCallback and CancelManagerCallback
                // write after success.
                if (activity.viewMode == 1) {
                    remove_member.setVisibility(View.VISIBLE);
                    if (data.role == 2) {
                        set_manager.setText(activity.getString(R.string.cancelcirclemanager));
                    } else {
                        set_manager.setText(R.string.setascirclemanager);
                    }
                } else if (activity.viewMode == 2) {
                    // Under viewMode 2 a role 2 member cannot be changed. Role 3 or any other role
                    // can be removed, though set_manager is not shown for role 3.
                    if (data.role == 2) {
                        set_manager.setVisibility(View.GONE);
                        remove_member.setVisibility(View.GONE);
                        select_user_data.setBackgroundResource(chat.getVisibility() == View.VISIBLE ? R.drawable.pop_buttom_2 : R.drawable.cancel_bt_bg_s);
                        chat.setBackgroundResource(R.drawable.pop_buttom_1);
                    } else if (data.role == 3) {
                        set_manager.setVisibility(View.GONE);
                        remove_member.setVisibility(View.VISIBLE);
                        select_user_data.setBackgroundResource(R.drawable.pop_buttom_2);
                        chat.setBackgroundResource(R.drawable.pop_buttom_3);
                    } else {
                        remove_member.setVisibility(View.VISIBLE);
                        select_user_data.setBackgroundResource(R.drawable.pop_buttom_2);
                        chat.setBackgroundResource(R.drawable.pop_buttom_3);
                    }
                }
                activity.actionPopup.getContentView().findViewById(R.id.set_manager).setTag(data);
                activity.actionPopup.getContentView().findViewById(R.id.remove_member).setTag(data);
            } else {
                // This branch is only reached for role 1 with viewMode 1. It returns before
                // tagging or showing, so the popup stays closed.
                return;
            }
            select_user_data.setTag(data);
            // A tap while the popup is showing only dismisses it; it is not reopened for the new
            // member.
            if (activity.actionPopup.isShowing()) {
                activity.actionPopup.dismiss();
            } else {
                activity.actionPopup.showAtLocation((View) activity.findViewById(R.id.circlemember_ll), Gravity.BOTTOM, 0, 0);
            }
        }
    }
}
