/*
 * Opens a chat with the friend stored in the tapped view's tag, passing both sides' names and
 * avatars.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.UserSession;

class ElvotoFriendsChatClickListener implements View.OnClickListener {
    final ElvotoFriendsActivity  activity;

    ElvotoFriendsChatClickListener(final ElvotoFriendsActivity elvotoFriendsActivity){
         activity = elvotoFriendsActivity;
    }

    public void onClick(View view) {
        FrienddataItem friend = (FrienddataItem) view.getTag();

        Intent intent = new Intent(activity, ChatActivity.class);
        // The friend's id, avatar and nickname go under userid, avatar and nick_name, and the
        // signed-in user's nickname and avatar go under mnick_name and mavatar.
        intent.putExtra("userid", friend.userId);
        intent.putExtra("avatar", friend.avatar);
        intent.putExtra("nick_name", friend.nickname);
        intent.putExtra("mnick_name",
                UserSession.getInstance().nickName);
        intent.putExtra("mavatar",
                UserSession.getInstance().avatar);
        // The chat is filed under circle id "1", with the friends-circle name taken from
        // resources.
        intent.putExtra("circle_id", "1");
        intent.putExtra("circle_name",
                activity.getString(R.string.my_friends_cir));
        activity.startActivity(intent);
    }
}
