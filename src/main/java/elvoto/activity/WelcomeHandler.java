/*
 * Shows or removes the network notice at the top of the welcome screen. Message 1001 inserts a
 * fresh notice and slides it in, and 1002 only removes it.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import lww.qqschool.R;
import lww.elvoto.App.App;

class WelcomeHandler extends Handler {
    final elvotoWelcome activity;

    WelcomeHandler(elvotoWelcome activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                View networknotice = LayoutInflater.from(activity).inflate(R.layout.networknotice, null);
                // The activity itself handles taps on the notice.
                networknotice.findViewById(R.id.networknotice).setOnClickListener(activity);
                LinearLayout ll = (LinearLayout) activity.findViewById(R.id.welcomell);
                // The old notice is removed before the new one is added, so repeated 1001 messages
                // leave only one notice.
                activity.removeNetworkNotice();
                // The title height is used for the notice's height and for the animation's start
                // offset.
                int height = activity.getResources().getDimensionPixelSize(R.dimen.title_h);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(App.screenWidth,
                        height);
                networknotice.setLayoutParams(params);
                // Index 0 puts the notice above the layout's other children.
                ll.addView(networknotice, 0);
                // slide the notice in from above
                TranslateAnimation animation = new TranslateAnimation(0, 0, -height, 0);
                // The slide-in lasts one second.
                animation.setDuration(1000);
                networknotice.startAnimation(animation);
                break;
            // Removes the notice without adding one.
            case 1002:
                activity.removeNetworkNotice();
                break;
        }
        // Messages with any other what are only passed to the base Handler.
        super.handleMessage(msg);
    }
}
