/*
 * Opens ChatActivity for the friend stored as the clicked view's tag, passing the friend's id,
 * avatar and nickname plus the current session's nickname and avatar. The chat is always tagged
 * with circle id "1" and the my-friends circle name string.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.UserSession;

class FriendChatClickListener implements View.OnClickListener {
	final MyFCMembersActivity activity;

	FriendChatClickListener(MyFCMembersActivity activity){
		this.activity = activity; 
	}
	
	public void onClick(View v) {
		FrienddataItem item = (FrienddataItem)v.getTag();
		
		Intent intent = new Intent(activity,ChatActivity.class);
		intent.putExtra("userid", item.userId);
		intent.putExtra("avatar", item.avatar);
		intent.putExtra("nick_name", item.nickname);
		intent.putExtra("mnick_name", UserSession.getInstance().nickName);
		intent.putExtra("mavatar", UserSession.getInstance().avatar);
		intent.putExtra("circle_id", "1");
		intent.putExtra("circle_name", activity.getString(R.string.my_friends_cir));
		activity.startActivity(intent);
	}
}
