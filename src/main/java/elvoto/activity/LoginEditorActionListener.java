/*
 * Submits the login from the keyboard's editor action. It reads the account trimmed and the
 * password untrimmed, then calls loginWithPassword.
 */
package elvoto.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent kv) {
        String account = activity.phoneInput.getText().toString().trim();
        String password = activity.passwordInput.getText().toString();
        activity.loginWithPassword(account, password);
        // Returning false does not consume the action, so default handling still runs.
        return false;
    }
}
