/*
 * Handles a click on a circle tag whose tag holds a circle id and name. If a news screen already
 * exists, it broadcasts an update; otherwise it starts one. Both branches set the activity result
 * and then close the popup.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import lww.qqschool.R;

class CircleTagClickListener implements View.OnClickListener {

    private final FindCircle2Activity activity;

    CircleTagClickListener(FindCircle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Index 0 is the circle id and index 1 the name; a list with fewer than two entries throws
        // before anything is sent.
        ArrayList<String> data = (ArrayList<String>) v.getTag();
        if (activity.hasCircleNewsActivity()) {
            Intent broadcastIntent = new Intent("cn.wec.circle.update");
            broadcastIntent.putExtra("circleId", data.get(0));
            broadcastIntent.putExtra("circlename", data.get(1));
            activity.setResult(R.layout.circleintro, broadcastIntent);
            activity.sendBroadcast(broadcastIntent);
        } else {
            Intent intent = new Intent(activity, CircleNewsActivity.class);
            intent.putExtra("circle_id", data.get(0));
            intent.putExtra("titlename", data.get(1));
            intent.putExtra("model", 2);
            activity.setResult(R.layout.circleintro, intent);
            activity.startActivity(intent);
        }
        // Runs after either branch, so the popup closes whether the update was broadcast or a new
        // screen was started.
        if (activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}
