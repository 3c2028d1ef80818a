/*
 * Handles taps on the partner circle list in CooperatePartnerActivity. It reads the
 * PartnerCircleInfo stored as the tag of the tapped row's name view and acts on its in-circle
 * state. State 1 updates an open feed screen or opens the circle's news, and state 2 opens the
 * circle's intro. Any other state does nothing.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.PartnerCircleInfo;

class CooperatePartnerItemClickListener implements AdapterView.OnItemClickListener {

    final CooperatePartnerActivity activity;

    CooperatePartnerItemClickListener(CooperatePartnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored, so only rows from index 1 on reach the tag lookup.
        if (position > 0) {
            // The circle comes from the view's tag, not from the adapter by position, so every row
            // must have this tag set on R.id.c_p_circle_name.
            PartnerCircleInfo circle = (PartnerCircleInfo) view.findViewById(R.id.c_p_circle_name)
                    .getTag();
            // State 1: with a feed screen already open the choice is broadcast with id and name. Otherwise the
            // circle's news opens with model 2. Each receiver expects its own extra keys.
            if (circle.getInCircleState() == 1) {
                if (activity.hasCircleNewsActivity()) {
                    Intent intent = new Intent("cn.wec.circle.update");
                    intent.putExtra("circleId", circle.getCircleId());
                    intent.putExtra("circlename", circle.getName());
                    activity.sendBroadcast(intent);
                } else {
                    Intent i = new Intent(activity, CircleNewsActivity.class);
                    i.putExtra("circle_id", circle.getCircleId());
                    i.putExtra("titlename", circle.getName());
                    i.putExtra("model", 2);
                    activity.startActivity(i);
                }
            } else if (circle.getInCircleState() == 2) {
                // State 2 opens the intro screen keyed by circleId only.
                Intent intent = new Intent(activity, CircleIntroActivity.class);
                intent.putExtra("circleId", circle.getCircleId());
                activity.startActivity(intent);
            }
        }
    }
}
