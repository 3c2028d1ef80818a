package elvoto.activity;

import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Handles the reply to one invite. button is the text view handed in for that row.
 */
class InviteResponseHandler implements HttpCallback {
    final InviteCircleMemberActivity activity;
    private final TextView button;

    InviteResponseHandler(InviteCircleMemberActivity activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onResult(Object result) {
                try {
                    if (result != null) {

                        JSONObject jsonObj = new JSONObject((String) result);

                        String code = jsonObj.getString("code");
                        // Read before code is checked, so a reply without "msg" throws even when
                        // code is "0". The catch then skips both the toast and stopLoading.
                        String msg = jsonObj.getString("msg");

                        if (code != null && code.equals("0")) {

                            // Disabled after success so the same row cannot send a second invite.
                            button.setText("已邀请");
                            button.setEnabled(false);

                            ToastUtil.showToast(activity, activity.getString(
                                    R.string.invite_suss), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(activity, msg,
                                    Toast.LENGTH_SHORT);
                        }

                    }

                    // Reached for null replies too, but not after an exception.
                    activity.stopLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
    }
}
