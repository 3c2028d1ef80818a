/*
 * Handles the server reply to a friend request from SpeFriendInfoActivity: it hides the loading
 * dialog, then reads the JSON reply and shows either a request-sent toast or the server's msg
 * text.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class SpeFriendApplyFriendCallback implements HttpCallback {
    final SpeFriendInfoActivity activity;

    SpeFriendApplyFriendCallback(final SpeFriendInfoActivity speFriendInfoActivity){
        activity = speFriendInfoActivity;
    }

    public void onResult(Object obj) {
        // The dialog is hidden first, so it also goes away when obj is null or the reply cannot be
        // parsed.
        activity.showLoadingDialog(false, R.string.connecting);
        if (obj != null) {
            try {
                JSONObject jObject = new JSONObject((String) obj);
                String code = jObject.getString("code");
                // Code "0" means the request was sent, and any other code shows the reply's msg
                // field. A non-JSON reply or a missing field throws, and the exception is only
                // printed, with no toast.
                if (code != null && code.equals("0")) {
                    ToastUtil.showToast(activity,
                            R.string.apply_has_sent,
                            Toast.LENGTH_SHORT);
                } else {
                    String content = jObject.getString("msg");
                    ToastUtil.showToast(activity, content,
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
