/*
 * Handles a tap on a child view of a circle row by reading the circledataItem from the parent
 * row's image tag. The circle's id and name are then returned through sendResult with tag 1, and
 * the activity finishes, whatever the activity's model is.
 */
package elvoto.activity;

import android.view.View;
import android.view.View.OnClickListener;

import lww.qqschool.R;
import lww.elvoto.datamodel.circledataItem;

class CircleSelectItemClickListener implements OnClickListener{

        final SelSendNewsCirActivity activity;

        CircleSelectItemClickListener(SelSendNewsCirActivity selSendNewsCirActivity) {
            activity = selSendNewsCirActivity;
        }

        @Override
        public void onClick(View v) {

            circledataItem mode = (circledataItem) ((View)v.getParent()).findViewById(
                    R.id.circle_image).getTag();

            activity.sendTag = 1;
            activity.sendResult(activity.sendTag,
                    mode.circleId, mode.circleName, -1);

            activity.finish();


        }
    }
