/*
 * Opens a profile when an avatar in a chat row is tapped, reading the row's TimeoutTimer from the
 * sibling content view. A count of 0 opens PersionInfoActivity. Otherwise, with no circle or
 * circle "1", FriendInfoActivity gets the timer's url as user_id. In any other circle,
 * Friend_Cir_InfoActivity gets the circle id, the circle name and the chat partner's id.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.TimeoutTimer;

class ContactClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ContactClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        TimeoutTimer t = (TimeoutTimer) ((View) v.getParent()).findViewById(R.id.msgcontent_ll).getTag();
        if (this.activity.circleId == null || this.activity.circleId.equals("1")) {
            if (t.count == 0) {
                this.activity.openActivity(PersionInfoActivity.class);
                return;
            }
            Intent intent = new Intent(this.activity, FriendInfoActivity.class);
            intent.putExtra("user_id", t.url);
            this.activity.startActivity(intent);
        } else if (t.count == 0) {
            this.activity.openActivity(PersionInfoActivity.class);
        } else {
            Intent i = new Intent(this.activity, Friend_Cir_InfoActivity.class);
            i.putExtra("circle_id", this.activity.circleId);
            i.putExtra("circle_name", this.activity.circleName);
            i.putExtra("user_id", this.activity.otherUserId);
            this.activity.startActivity(i);
        }
    }
}
