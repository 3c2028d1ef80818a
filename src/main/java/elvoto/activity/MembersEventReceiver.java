/*
 * Updates MyFCMembersActivity from four broadcast actions. clear.remai zeroes the unread apply
 * count in the session, the saved defaults and the badge, and cn.wec.add saves and shows the
 * session's current count. The clear-friend action removes the first friend whose userId equals
 * the user_id extra, and the add-friend action reloads the friend list.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.UserSession;

class MembersEventReceiver extends BroadcastReceiver {
	final MyFCMembersActivity activity;

	MembersEventReceiver(MyFCMembersActivity activity){
		this.activity = activity;
	}
		
	public void onReceive(Context context, Intent intent) {
		if ("clear.remai".equals(intent.getAction())) {
			UserSession.getInstance().unreadApplyNum = 0;
			activity.saveDefaultInt("un_read_apply_num", 0);
			activity.showAddNum(0);
		} else if ("cn.wec.add".equals(intent.getAction())) {
			activity.saveDefaultInt("un_read_apply_num",
					UserSession.getInstance().unreadApplyNum);
			activity.showAddNum(UserSession.getInstance().unreadApplyNum);
		} else if (MyFCMembersActivity.clearFriendAction.equals(intent.getAction())) {
			Bundle args = intent.getExtras();
			String targetId = args.getString("user_id");
			FrienddataItem target = null;
			for(FrienddataItem f : activity.friends){
				if (f.userId.equals(targetId)){
					target = f;
					break;
				}
			}
			// An id matching no friend leaves both the list and the adapter untouched.
			if (target != null) {
				activity.friends.remove(target);
				activity.friendAdapter.setItems(activity.friends);
			}
		} else 	if (MyFCMembersActivity.addFriendAction.equals(intent.getAction())) {
			activity.loadFriends();
		} 
	}
}
