/*
 * Applies a successful remove-member reply to the local lists. The member is dropped from every
 * cached list, the adapter is reset to the current tab's list, and the tab counts are adjusted. A
 * failure code shows the server's msg instead.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleMemberData;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class RemoveMemberCallback implements HttpCallback {
    final CircleMembersActivity activity;
    private final CircleMemberData data;

    RemoveMemberCallback(CircleMembersActivity act, CircleMemberData data) {
        this.activity = act;
        this.data = data;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false,R.string.connecting);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                String code = jsonObject.getString("code");
                if (code != null && code.equals("0")) {
                    activity.allMembers.remove(data);
                    // The friend and non-friend lists are only touched when non-null and
                    // non-empty, since those tabs may not have been loaded yet.
                    if (null != activity.friendMembers && activity.friendMembers.size() > 0) {
                        activity.friendMembers.remove(data);
                    }
                    if (null != activity.nonFriendMembers && activity.nonFriendMembers.size() > 0) {
                        activity.nonFriendMembers.remove(data);
                    }
                    // currentTab picks which list goes back to the adapter: 1 is all members, 2
                    // friends and 3 non-friends.
                    if (activity.currentTab == 1) {
                        activity.memberAdapter.setItems(activity.allMembers);
                    }
                    if (activity.currentTab == 2) {
                        activity.memberAdapter.setItems(activity.friendMembers);
                    }
                    if (activity.currentTab == 3) {
                        activity.memberAdapter.setItems(activity.nonFriendMembers);
                    }
                    // Counts are updated after the lists, using the removed member's friendStatus,
                    // which MemberListCallback sets to 1 on the friend tab and 2 on the non-friend
                    // tab.
                    activity.updateTabCounts(data.friendStatus);
                    ToastUtil.showToast(activity, R.string.removeciclemembersuss, Toast.LENGTH_SHORT);
                } else {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
