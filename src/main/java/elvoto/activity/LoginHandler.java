/*
 * Handles LoginActivity messages. 1001 hides the connecting dialog and slides a network notice in
 * as the first child of the resize layout. 1002 removes the notice, and 201 sends a reset SMS for
 * the typed account. Other values are ignored.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import lww.qqschool.R;
import lww.elvoto.App.App;
import app.elvoto.utils.CommonUtils;

class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                activity.showLoadingDialog(false, R.string.connecting);

                View view = CommonUtils.createNetworkNoticeView(activity);
                RelativeLayout rl2 = (RelativeLayout) activity.findViewById(R.id.resize);

                activity.removeNetworkNotice();

                // half the title height
                final int noticeH = activity.getResources()
                        .getDimensionPixelSize(R.dimen.title_h) / 2;
                // The notice strip is full screen width by half the title height. For example, a
                // 96 px title gives a 48 px strip.
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        App.screenWidth, noticeH);
                view.setLayoutParams(lp2);
                rl2.addView(view, 0);

                // Moves the strip from noticeH pixels above its place down into place over 1000
                // ms.
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, -noticeH, Animation.ABSOLUTE, 0);
                animation.setDuration(1000);
                view.startAnimation(animation);

                break;

            case 1002:
                activity.removeNetworkNotice();
                break;

            case 201:
                // Unlike the editor-action login, the account text is not trimmed here.
                String account = activity.phoneInput.getText().toString();
                activity.sendResetSms(account);
                break;

            default:
                break;
        }
    }
}
