/*
 * Acts on a tap on a circle row by reading the circledataItem tagged on the row's image and
 * branching on the activity's model. Model 1 opens WriteNewsActivity, model 3 shows a forward
 * dialog, and any other value returns the circle to the caller and closes.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import lww.qqschool.R;
import lww.elvoto.datamodel.circledataItem;

class CircleSelectClickListener implements OnClickListener {
        final SelSendNewsCirActivity activity;

        CircleSelectClickListener(SelSendNewsCirActivity selSendNewsCirActivity) {
            activity = selSendNewsCirActivity;
        }

        @Override
        public void onClick(View v) {
            circledataItem mode = (circledataItem) v.findViewById(
                    R.id.circle_image).getTag();

            if (activity.model == 1) {
                Intent intent = new Intent(activity,
                        WriteNewsActivity.class);
                // Circle id "1" gets model 1 in the editor, and every other id gets model 2.
                if (mode.circleId.equals("1")) {
                    intent.putExtra("model", 1);
                } else {
                    intent.putExtra("model", 2);
                }

                intent.putExtra("circle_id", mode.circleId);
                // Request code 100 marks the editor's result when it comes back to this activity.
                activity.startActivityForResult(intent,
                        100);
            } else if (activity.model == 3) {
                // 这个是对动态的转发
                activity.showForwardDialog(mode.circleName, false, false,
                        mode.circleId);
            } else {
                // sendTag is stored on the activity as well as passed, so the field keeps the
                // value 1.
                activity.sendTag = 1;
                activity.sendResult(activity.sendTag,
                        mode.circleId, mode.circleName, -1);

                activity.finish();
            }
        }
    }
