/*
 * When oldHeight is greater than i1, stores the difference in retryCount and runs
 * countdownRunnable 500 ms later. A change from 1800 to 1100 stores 700.
 */
package elvoto.activity;

import android.os.Handler;

import lww.elvoto.view.OnSizeChangedListener;

class RegisterLayoutChangeListener implements OnSizeChangedListener {
  final RegisterActivity activity;
  RegisterLayoutChangeListener(RegisterActivity activity){
    this.activity = activity;
  }

  @Override
  public void onSizeChanged(int i, int i1, int i2, int oldHeight) {
    if(oldHeight > i1){
      activity.retryCount = oldHeight - i1;


      Handler mHanlder = new Handler();

      mHanlder.postDelayed(activity.countdownRunnable,500);
    }
  }
}
