/*
 * Handles a click on a circle row, reading its FindCircleData from the tag on the row's title
 * view. When ownerId is 1, it broadcasts an update to an existing news screen or starts one, and
 * sets the activity result either way. When ownerId is 2, it opens the intro screen for result
 * 101. Other values do nothing.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.FindCircleData;

class FindCircleTitleClickListener implements View.OnClickListener {

    private final FindCircle2Activity activity;

    FindCircleTitleClickListener(FindCircle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the row itself, so the title view is searched under it rather than
        // under its parent.
        View itemView = (View) v;
        FindCircleData data = (FindCircleData) itemView.findViewById(
                R.id.circle_title).getTag();
        if (data.ownerId == 1) {
            if (activity.hasCircleNewsActivity()) {
                Intent broadcastIntent = new Intent("cn.wec.circle.update");
                // Uses the same action and extras keys as CircleTagClickListener, so the receiver
                // handles both kinds of click alike.
                broadcastIntent.putExtra("circleId", data.circleName);
                broadcastIntent.putExtra("circlename", data.circleLogo);
                activity.setResult(R.layout.circleintro, broadcastIntent);
                activity.sendBroadcast(broadcastIntent);
            } else {
                Intent intent = new Intent(activity, CircleNewsActivity.class);
                intent.putExtra("circle_id", data.circleName);
                intent.putExtra("titlename", data.circleLogo);
                intent.putExtra("model", 2);
                activity.setResult(R.layout.circleintro, intent);
                activity.startActivity(intent);
            }
        } else if (data.ownerId == 2) {
            Intent its = new Intent(activity, CircleIntroActivity.class);
            its.putExtra("circleId", data.circleName);
            activity.startActivityForResult(its, 101);
        }
    }
}
