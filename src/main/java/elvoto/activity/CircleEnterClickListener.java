package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import lww.qqschool.R;
import lww.elvoto.datamodel.CirGroupItem;

/**
 * Handles the enter button inside a circle row. The clicked view's parent is the row that holds
 * circle_title.
 */
class CircleEnterClickListener implements OnClickListener {

        final RelativeCircleActivity activity;

        CircleEnterClickListener(RelativeCircleActivity relativeCircleActivity) {
            activity = relativeCircleActivity;
        }

        @Override
        public void onClick(View v) {
            View res = (View)v.getParent();
            CirGroupItem item = (CirGroupItem)res.findViewById(R.id.circle_title).getTag();

            // A row with no CirGroupItem tag is ignored. An isInCircle of 1 opens the circle;
            // anything else goes to the intro screen with request code 101.
            if (item != null) {
                if (item.isInCircle == 1){
                    activity.openCircle(item);
                }else {
                    Intent intent = new Intent(activity,CircleIntroActivity.class);
                    intent.putExtra("circleId",item.circleId);
                    activity.startActivityForResult(intent,
                            101);
                }
            }
        }

    }
