/*
 * Routes two broadcast actions back into RelativeCircleActivity. One refreshes the
 * received-request view, and the other reloads the related circles for the activity's current
 * circleId.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CircleBroadcastReceiver extends BroadcastReceiver{
        final RelativeCircleActivity activity;

        CircleBroadcastReceiver(RelativeCircleActivity relativeCircleActivity) {
            activity = relativeCircleActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equals on the constant keeps a null action from throwing, and unknown
            // actions are ignored.
            if ("lww.circle.cir_rq_msg".equals(intent.getAction())) {
                activity.refreshReceiveView();
            }else
            if ("lww.circle.up_cir_msg".equals(intent.getAction())) {
                activity.loadRelateCircles(activity.circleId);
            }

        }


    }
