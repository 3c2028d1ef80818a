/*
 * Opens a page for the member whose row was tapped. The route depends on whether that member is
 * the signed-in user and whether the circle id is null or "1". In that null or "1" case the tap
 * goes to NewsListActivity; otherwise it goes to the own or friend circle info screen, with the
 * circle id, name and user id.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleMemberData;
import lww.elvoto.datamodel.UserSession;

class MemberClickListener implements View.OnClickListener {
    final CircleMembersActivity activity;

    MemberClickListener(CircleMembersActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // The tapped view must be a direct child of the row, because the member data is the tag on
        // the row's name view.
        View p = (View) v.getParent();
        View tv = p.findViewById(R.id.name);
        CircleMemberData data = (CircleMemberData) tv.getTag();
        if (data.userId.equals(UserSession.getInstance().userId)) {
            // A null circle id is handled like "1": the user's own news list opens with model 1
            // and the mynews title.
            if (activity.circleId == null || activity.circleId.equals("1")) {
                Intent i = new Intent(activity, NewsListActivity.class);
                i.putExtra("name", activity.getString(R.string.mynews));
                i.putExtra("model", 1);
                activity.startActivity(i);
            } else {
                Intent i = new Intent(activity, Mine_Cir_InfoActivity.class);
                i.putExtra("circle_id", activity.circleId);
                i.putExtra("circle_name", activity.circleName);
                i.putExtra("user_id", data.userId);
                activity.startActivity(i);
            }
        } else if (activity.circleId == null || activity.circleId.equals("1")) {
            Intent i = new Intent(activity, NewsListActivity.class);
            i.putExtra("name", data.nickName);
            i.putExtra("user_id", data.userId);
            i.putExtra("model", 2);
            activity.startActivity(i);
        } else {
            Intent i = new Intent(activity, Friend_Cir_InfoActivity.class);
            i.putExtra("circle_id", activity.circleId);
            i.putExtra("circle_name", activity.circleName);
            i.putExtra("user_id", data.userId);
            activity.startActivity(i);
        }
    }
}
