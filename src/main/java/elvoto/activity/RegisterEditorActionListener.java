/*
 * Checks the entered verification code for the activity's mobile on any editor action, whatever
 * the actionId. Returning false leaves the action to default handling.
 */
package elvoto.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterEditorActionListener implements TextView.OnEditorActionListener {
  final RegisterActivity activity;
  RegisterEditorActionListener(RegisterActivity activity){
    this.activity = activity;
  }
  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    activity.checkVerifyCode(activity.mobile,
            activity.passcodeInput.getText().toString());
    return false;
  }
}
