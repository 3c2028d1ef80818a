/*
 * Handles the reply to a receive-flower request for one row's button. On code "0" it sets the
 * tagged AllNewsItem's fileUrl to "1", restyles the button as received and disables it; on any
 * other code it toasts the server's msg.
 */
package elvoto.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

class ReceiveFlowerCallback implements HttpCallback {

    final CircleNewsActivity activity;
    /**
     * The view must be a TextView whose tag is the row's AllNewsItem; otherwise the casts below
     * throw and the error is only logged.
     */
    private final View targetView;

    ReceiveFlowerCallback(final CircleNewsActivity activity, final View view) {
        this.activity = activity;
        targetView = view;
    }

    @Override
    public void onResult(Object result) {
        // The connecting dialog is hidden first, so it closes even when the result is null.
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                if (code != null && code.equals("0")) {
                    ((AllNewsItem) (targetView.getTag())).fileUrl = "1";
                    targetView.setBackgroundResource(R.drawable.has_receive_bg);
                    ((TextView) targetView).setText(activity.getString(
                            R.string.has_receive));
                    ((TextView) targetView).setTextColor(activity.getResources()
                            .getColor(
                                    R.color.lightgrey));
                    // Disabling the button stops it from sending a second request for the same
                    // row.
                    targetView.setEnabled(false);
                } else {
                    ToastUtil.showToast(
                            activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
