/*
 * Reacts to typing in the login account field. When the text equals the stored session user name,
 * it shows that user's avatar and a welcome-back line with the saved nickname. Otherwise it
 * restores the default logo and hides the line.
 */
package elvoto.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.InputCallback;

class LoginAccountWatcher implements InputCallback {
    final LoginActivity activity;

    LoginAccountWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountInput(EditText editText) {

        String inputAcc = editText.getText().toString();

        // This is an exact, case-sensitive match, and an empty field always takes the else branch.
        if (inputAcc != null && inputAcc.length() > 0 && inputAcc.equals(UserSession.getInstance().userName)) {
            // restore info from history
            activity.avatarView.setBackgroundResource(R.drawable.image_bg2);

            ImageLoader.getInstance().displayImage(activity.avatarUrl,
                    activity.avatarView, R.drawable.login_reg_logo, null);

            ((TextView) activity.findViewById(R.id.login_tag))
                    .setText(String.format(activity.getString(R.string.welcome_back), activity.nickname));
            ((TextView) activity.findViewById(R.id.login_tag)).setVisibility(View.VISIBLE);

        } else {
            activity.avatarView.setBackgroundResource(activity.getResources().getColor(
                    R.color.transparent));
            // Replaces any avatar shown by an earlier match with the default logo.
            activity.avatarView.setImageResource(R.drawable.login_reg_logo);


            ((TextView) activity.findViewById(R.id.login_tag))
                    .setText(String.format(activity.getString(R.string.welcome_back), ""));
            ((TextView) activity.findViewById(R.id.login_tag)).setVisibility(View.INVISIBLE);

        }
    }
}
