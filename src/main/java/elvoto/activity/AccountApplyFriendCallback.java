/*
 * Handles the server reply to a friend request sent from account search. The loading dialog is
 * closed first. A zero code then marks the tapped row's item and refreshes the list, while any
 * other code shows the server message.
 */
package elvoto.activity;

import android.widget.TextView;
import android.widget.Toast;

import app.elvoto.utils.ToastUtil;
import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

class AccountApplyFriendCallback implements HttpCallback {
    final AccountSearchActivity activity;
    private final TextView view;

    AccountApplyFriendCallback(AccountSearchActivity activity, TextView textView) {
        this.activity = activity;
        this.view = textView;
    }

    public void onResult(Object obj) {
        // Called first with false, so it runs for every result, including null.
        this.activity.showLoadingDialog(false, R.string.connecting);
        if (obj != null) {
            try {
                // The reply is taken to be a JSON string. Parse errors and missing fields land in
                // the catch below, which only prints them and shows no toast.
                JSONObject jsonObj = new JSONObject((String) obj);
                String code = jsonObj.getString("code");
                // A missing or non-zero code shows the server's msg text and leaves the row
                // unchanged.
                if (code == null || !code.equals("0")) {
                    String msg = jsonObj.getString("msg");
                    ToastUtil.showToast(this.activity, msg, Toast.LENGTH_SHORT);
                    return;
                }
                ((FrienddataItem) this.view.getTag()).friendType = 2;
                this.activity.adapter.notifyDataSetChanged();
                ToastUtil.showToast(this.activity, R.string.apply_has_sent, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
