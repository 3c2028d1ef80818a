/*
 * Handles three message codes posted to a CircleNewsActivity. Code 1001 stops refreshing and
 * slides a network notice into the allnewsll layout, 1002 removes that notice, and 1111 shows a
 * request-error toast and stops refreshing. Other codes only reach the base Handler.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;
import lww.qqschool.R;
import lww.elvoto.App.App;

class CircleNewsHandler extends Handler {

    final CircleNewsActivity activity;

    CircleNewsHandler(final CircleNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001: {
                activity.pageInfo.setRefreshing(false);
                activity.onLoadFinished();
                View view = LayoutInflater.from(activity).inflate(R.layout.networknotice, null);
                // Taps on the notice go to the activity's own click handler.
                view.findViewById(R.id.networknotice).setOnClickListener(activity);
                LinearLayout layout = (LinearLayout) activity.findViewById(R.id.allnewsll);
                // Any existing notice is removed before the new one is inserted at index 1,
                // directly after the layout's first child.
                activity.removeNetworkNotice();
                int height = CommonUtils.measureHeight(activity.findViewById(R.id.title));
                // The notice spans the screen width and matches the measured title bar height,
                // which is also the distance of the slide-in.
                view.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth, height));
                layout.addView(view, 1);
                // Slide the notice in from above, by the title bar's height
                Animation animation = new TranslateAnimation(0.0f, 0.0f, (float) (-height), 0.0f);
                animation.setDuration(1000);
                view.startAnimation(animation);
                activity.onLoadFinished();
                break;
            }
            case 1002: {
                activity.removeNetworkNotice();
                break;
            }
            case 1111: {
                ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
                // Only this case guards against a null pageInfo; case 1001 uses it directly.
                if (activity.pageInfo != null) {
                    activity.pageInfo.setRefreshing(false);
                    activity.onLoadFinished();
                }
                break;
            }
        }
        super.handleMessage(msg);
    }
}
