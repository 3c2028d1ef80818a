/*
 * On any editor action, passes the text of phoneOrPwdInput to checkNewPhone. Returning false lets
 * the default action handling continue.
 */
package elvoto.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterOrLoginEditorActionListener implements TextView.OnEditorActionListener {
  final RegisterOrLoginActivity activity;
  RegisterOrLoginEditorActionListener(RegisterOrLoginActivity activity){
    this.activity = activity;
  }
  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    String account = activity.phoneOrPwdInput.getText().toString();
    activity.checkNewPhone(account);
    return false;
  }
}
