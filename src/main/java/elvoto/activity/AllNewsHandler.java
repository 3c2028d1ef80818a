/*
 * Handles messages for AllNewsActivity on its Looper's thread, and changes the activity's pageInfo
 * and views directly. Message 1111 shows a request-error toast and ends loading. Message 1001 ends
 * loading and slides a network notice in under the title bar. Message 1002 removes that notice.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.App.App;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;

class AllNewsHandler extends Handler {
  final AllNewsActivity activity;
  AllNewsHandler(AllNewsActivity activity){
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1111:
        ToastUtil.showToast(activity, R.string.requrlexception,
                Toast.LENGTH_SHORT);
        // The toast is shown even when pageInfo is null, but the loading state is reset and
        // onLoadFinished called only when pageInfo exists.
        if (activity.pageInfo != null) {
          activity.pageInfo.setLoading(false);
          activity.onLoadFinished();
        }
        break;
      case 1001:
        activity.pageInfo.setLoading(false);
        activity.onLoadFinished();
        View networkView = LayoutInflater.from(activity).inflate(
                R.layout.networknotice, null);
        networkView.findViewById(R.id.networknotice)
                .setOnClickListener(activity);
        RelativeLayout parent = (RelativeLayout) activity.findViewById(R.id.drawer_layout);
        // Any current notice is removed before the new one is added to drawer_layout.
        activity.removeNetworkNotice();
        int titlecontainerHeight = CommonUtils.measureHeight(activity.findViewById(R.id.title));

        // The notice takes the full screen width and the title's measured height, so a 120 px
        // title gives a 120 px notice placed below it.
        RelativeLayout.LayoutParams networkLayoutparams = new RelativeLayout.LayoutParams(
                App.screenWidth, titlecontainerHeight);
        networkLayoutparams.addRule(RelativeLayout.BELOW, R.id.title);
        networkView.setLayoutParams(networkLayoutparams);
        parent.addView(networkView);
        // Y goes from -titlecontainerHeight to 0 over 1000 ms, so the notice starts one title
        // height above its place and slides down into it.
        TranslateAnimation animation = new TranslateAnimation(
                0.0f, 0.0f, -titlecontainerHeight, 0);
        animation.setDuration(1000);
        networkView.startAnimation(animation);
        activity.onLoadFinished();
        break;
      case 1002:
        activity.removeNetworkNotice();
        break;
    }
    super.handleMessage(msg);
  }
}
