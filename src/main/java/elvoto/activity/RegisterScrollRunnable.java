/*
 * When retryCount is positive, scrolls to it minus the ntv height and button_margin_size, so 700 -
 * 120 - 30 scrolls to 550.
 */
package elvoto.activity;

import lww.qqschool.R;
import app.elvoto.utils.CommonUtils;

class RegisterScrollRunnable implements Runnable {
  final RegisterActivity activity;
  RegisterScrollRunnable(RegisterActivity activity){
    this.activity = activity;
  }

  @Override
  public void run() {
    if(activity.retryCount > 0){
      activity.scrollView.smoothScrollTo(0, activity.retryCount -
              CommonUtils.measureHeight(activity.findViewById(R.id.ntv)) -  activity.getResources().getDimensionPixelSize(R.dimen.button_margin_size));
    }

  }
}
