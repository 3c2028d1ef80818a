/*
 * Handles the activity's network-notice messages. Message 1001 builds a notice view as tall as the
 * title bar, inserts it at index 1 of the mcll layout and slides it down into place. Message 1002
 * only asks the activity to remove the notice. Any other message falls through to the base
 * Handler.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import lww.qqschool.R;
import lww.elvoto.App.App;
import app.elvoto.utils.CommonUtils;

class AnimationHandler extends Handler {

        final Mine_Cir_InfoActivity activity;

        AnimationHandler(Mine_Cir_InfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    View netNotice = CommonUtils.createNetworkNoticeView(activity);
                    // mcll is the layout the notice goes into. Inserting at index 1 keeps the
                    // notice just after the first child.
                    LinearLayout mcll = (LinearLayout) activity
                            .findViewById(R.id.mcll);
                    // Calls the activity's removeNetworkNotice before inserting, so a repeated
                    // 1001 message goes through the same removal step as 1002 before a new notice
                    // is added.
                    activity.removeNetworkNotice();

                    View title = (View) activity.findViewById(R.id.title);
                    // The notice takes the measured title height, so it matches the title bar's
                    // size.
                    int height = CommonUtils.measureHeight(title);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            App.screenWidth, height);
                    netNotice.setLayoutParams(lp);
                    mcll.addView(netNotice, 1);

                    // Moves from -height to 0 on the Y axis, so the notice slides in from above.
                    // With a title 48 px tall it starts 48 px higher and reaches its final
                    // position after 1000 ms.
                    Animation anim = new TranslateAnimation(0, 0, -height, 0);
                    anim.setDuration(1000);
                    netNotice.startAnimation(anim);
                    activity.showLoadingDialog(false, R.string.connecting);
                    break;

                case 1002:
                    activity.removeNetworkNotice();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
