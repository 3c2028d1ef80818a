/*
 * Reacts to broadcasts for the friends screen. It resets or shows the unread apply count, drops
 * one deleted friend from the list, or reloads all friends, depending on the intent's action.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.UserSession;

class FriendsReceiver extends BroadcastReceiver {
    final ElvotoFriendsActivity activity;

    FriendsReceiver(ElvotoFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The literal comes first, so a null action matches no branch.
        if ("clear.remai".equals(intent.getAction())) {
            UserSession.getInstance().unreadApplyNum = 0;
            activity.saveDefaultInt("un_read_apply_num", 0);
            activity.setAddNumVisible(0);
        } else if ("cn.wec.add".equals(intent.getAction())) {
            // Stores and shows the count already held in UserSession without changing it.
            activity.saveDefaultInt("un_read_apply_num", UserSession.getInstance().unreadApplyNum);
            activity.setAddNumVisible(UserSession.getInstance().unreadApplyNum);
        } else if ("clear.del.friend".equals(intent.getAction())) {
            String userId = intent.getExtras().getString("user_id");
            FrienddataItem item = null;
            // Linear search that stops at the first matching userId. If the list holds the same id
            // twice, only the first entry is removed.
            for (FrienddataItem vv : activity.friends) {
                if (vv.userId.equals(userId)) {
                    item = vv;
                    break;
                }
            }
            // Unknown ids leave the list and adapter untouched.
            if (item != null) {
                activity.friends.remove(item);
                activity.adapter.setItems(activity.friends);
            }
        } else if ("action.add.friend".equals(intent.getAction())) {
            // A new friend triggers a full reload instead of an in-place insert.
            activity.loadFriends();
        }
    }
}
