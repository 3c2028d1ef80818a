/*
 * Handles picking a circle whose id and name are stored in the clicked view's tag as a list. If
 * the activity says a circle news screen exists, the choice goes out as a broadcast. Otherwise a
 * new CircleNewsActivity opens in model 2. Either way the same intent becomes the activity's
 * result and the activity finishes.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import lww.qqschool.R;

class FindCircleSelectListener implements View.OnClickListener {

    final FindCircleActivity activity;

    FindCircleSelectListener(FindCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Index 0 is read as the circle id and index 1 as the name, so the tag must hold at least
        // two entries.
        ArrayList<String> circleData = (ArrayList<String>) v.getTag();
        if (activity.hasCircleNewsActivity()) {
            Intent broadIntent = new Intent("cn.wec.circle.update");
            broadIntent.putExtra("circleId", circleData.get(0));
            broadIntent.putExtra("circlename", circleData.get(1));
            // The result code is the circleintro layout resource id, and one intent serves as both
            // the result data and the broadcast.
            activity.setResult(R.layout.circleintro, broadIntent);
            activity.sendBroadcast(broadIntent);
        } else {
            Intent intent = new Intent(activity, CircleNewsActivity.class);
            intent.putExtra("circle_id", circleData.get(0));
            intent.putExtra("titlename", circleData.get(1));
            intent.putExtra("model", 2);
            activity.setResult(R.layout.circleintro, intent);
            activity.startActivity(intent);
        }

        // Runs on both branches, so the picker always closes after a choice.
        activity.finish();
    }
}
