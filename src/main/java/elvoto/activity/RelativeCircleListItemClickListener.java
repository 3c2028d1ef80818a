/*
 * Handles taps on the related circle list. The row's circle_title view carries the CirGroupItem
 * tag. Depending on the item's isInCircle value, the activity either opens the circle itself or
 * starts the circle intro screen.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.CirGroupItem;

class RelativeCircleListItemClickListener implements AdapterView.OnItemClickListener{
        final RelativeCircleActivity activity;

        RelativeCircleListItemClickListener(RelativeCircleActivity relativeCircleActivity) {
            activity = relativeCircleActivity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The item comes from the view tag, so each row must have set it on circle_title
            // before it can be tapped.
            CirGroupItem item = (CirGroupItem)view.findViewById(R.id.circle_title).getTag();

            // An isInCircle of 1 opens the circle directly. Any other value shows the circle intro
            // screen instead.
            if (item.isInCircle == 1){
                activity.openCircle(item);
            }else {
                Intent intent = new Intent(activity,CircleIntroActivity.class);
                intent.putExtra("circleId",item.circleId);
                // Request code 101 marks the intro screen's result when it returns to this
                // activity.
                activity.startActivityForResult(intent,
                        101);
            }

        }
    }
