/*
 * Shows or removes a network notice on RegisterOrLoginActivity. Message 1001 hides the loading
 * dialog and slides a notice into the resize container, and 1002 removes it.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import lww.qqschool.R;
import lww.elvoto.App.App;
import app.elvoto.utils.CommonUtils;

class RegisterOrLoginHandler extends Handler {
  final RegisterOrLoginActivity activity;
  RegisterOrLoginHandler(RegisterOrLoginActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1001:
        activity.showLoadingDialog(false, R.string.connecting);
        View networkView = CommonUtils.createNetworkNoticeView(activity);
        RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.resize);
        // Any current notice is removed before the new one is added.
        activity.removeNetworkNotice();
        // Uses half of the title_h dimension, so a 96 px title_h gives a 48 px notice.
        int containerHeight = activity.getResources().getDimensionPixelSize(R.dimen.title_h) / 2;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                App.screenWidth, containerHeight);
        networkView.setLayoutParams(lp);
        // Index 0 makes the notice the container's first child, drawn beneath later children.
        container.addView(networkView, 0);
        // Slides down from -containerHeight to 0 over 1000 ms.
        TranslateAnimation animation = new TranslateAnimation(
                0.0f, 0.0f, -containerHeight, 0);
        animation.setDuration(1000);
        networkView.startAnimation(animation);

        break;
      case 1002:
        activity.removeNetworkNotice();
        break;
    }
  }
}
