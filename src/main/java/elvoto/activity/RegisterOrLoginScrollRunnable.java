/*
 * Scrolls the scroll view to loginMode pixels, the shrink stored by RegisterOrLoginLayoutListener,
 * and only when it is positive.
 */
package elvoto.activity;

class RegisterOrLoginScrollRunnable implements Runnable {
  final RegisterOrLoginActivity activity;
  RegisterOrLoginScrollRunnable(RegisterOrLoginActivity activity){
    this.activity = activity;
  }
  @Override
  public void run() {
    if(activity.loginMode > 0){
      activity.scrollView.smoothScrollTo(0, activity.loginMode);
    }

  }
}
