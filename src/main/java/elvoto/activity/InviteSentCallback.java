/*
 * Handles the server reply to a friend request sent from the contacts screen. On code "0" the
 * ContactSearchResult tagged on the invite button gets sortIndex 2, the adapter is redrawn and a
 * "sent" toast appears. Other codes show the server's msg, and parse errors are only logged.
 */
package elvoto.activity;

import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.ContactSearchResult;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

final class InviteSentCallback implements HttpCallback {
    final PhoneContactsActivity activity;
    private final TextView view;

    InviteSentCallback(PhoneContactsActivity activity, TextView textView) {
        this.activity = activity;
        this.view = textView;
    }

    @Override
    public void onResult(Object data) {
        // The loading dialog is closed first, even when the reply is null.
        this.activity.showLoadingDialog(false, R.string.connecting);
        if (data != null) {
            try {
                JSONObject result = new JSONObject((String) data);
                String code = result.getString("code");
                if (code != null && code.equals("0")) {
                    ((ContactSearchResult) this.view.getTag()).sortIndex = 2;
                    // The row changes only through its model field above, so this redraw is what
                    // makes the new sortIndex take effect.
                    this.activity.contactAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(this.activity, R.string.apply_has_sent, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(this.activity, result.getString("msg"), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
