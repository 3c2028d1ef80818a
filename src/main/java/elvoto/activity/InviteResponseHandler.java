/*
 * Handles the reply to one invite request. On code "0" it marks the tapped control as invited,
 * disables it and toasts a success string. Otherwise it toasts the server's msg. Loading stops on
 * every path, including a parse failure.
 */
package elvoto.activity;

import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class InviteResponseHandler implements HttpCallback {
    final InviteCircleMemberActivity activity;
    /**
     * The con_tv label of the tapped row, given at construction, so each reply updates the control
     * that sent its request.
     */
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
                        // Read before code is checked; a reply without "msg" yields an empty string.
                        String msg = jsonObj.optString("msg");

                        if (code != null && code.equals("0")) {

                            button.setText("已邀请");
                            // Disabled so the same control cannot send a second invite.
                            button.setEnabled(false);

                            ToastUtil.showToast(activity, activity.getString(
                                    R.string.invite_suss), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(activity, msg,
                                    Toast.LENGTH_SHORT);
                        }

                    }

                    // Reached for null replies too; the catch below also stops loading.
                    activity.stopLoading();
                } catch (Exception e) {
                    // No toast appears here; the failure is only logged before loading stops.
                    e.printStackTrace();
                    activity.stopLoading();
                }
    }
}
