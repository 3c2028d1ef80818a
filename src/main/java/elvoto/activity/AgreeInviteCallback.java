/*
 * Handles the server reply after the user agrees to a circle notice in the message center. The
 * loading dialog is closed first, then the code in the JSON reply decides the outcome. On "0" or
 * "2425" the notice is marked agreed in ChatDatabase by user and circle id, and the button becomes
 * a disabled label with a transparent background; "2425" also shows a fixed toast. Any other code
 * shows the server's msg text, and a parse error shows a fixed failure toast.
 */
package elvoto.activity;

import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.SysMsgData;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

final class AgreeInviteCallback implements HttpCallback {
    final PMessageCenterActivity activity;
    private final SysMsgData data;
    private final TextView view;

    AgreeInviteCallback(PMessageCenterActivity activity, SysMsgData sysMsgData, TextView textView) {
        this.activity = activity;
        this.data = sysMsgData;
        this.view = textView;
    }

    @Override
    public void onResult(Object data) {
        // The dialog is closed before the null check, so it also goes away when the request
        // returns no data.
        this.activity.showLoadingDialog(false, R.string.connecting);
        if (data != null) {
            try {
                // The reply must be a JSON string; a failed cast or parse goes to the catch below.
                JSONObject result = new JSONObject((String) data);
                String code = result.getString("code");
                if (code != null && code.equals("0")) {
                    ChatDatabase.getInstance().agreeCircleNotice(this.data.userId, this.data.circleId);
                    this.view.setText(this.activity.getString(R.string.hasagree));
                    this.view.setEnabled(false);
                    this.view.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
                    this.view.setTextColor(this.activity.getResources().getColor(R.color.main_bar_text));
                } else if (code.equals("2425")) {
                    ChatDatabase.getInstance().agreeCircleNotice(this.data.userId, this.data.circleId);
                    this.view.setText(this.activity.getString(R.string.hasagree));
                    this.view.setEnabled(false);
                    this.view.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
                    this.view.setTextColor(this.activity.getResources().getColor(R.color.main_bar_text));
                    ToastUtil.showToast(this.activity, "用户已在圈子里", Toast.LENGTH_SHORT);
                } else {
                    // getString throws if the reply has no msg field, which also reaches the catch
                    // and its failure toast.
                    ToastUtil.showToast(this.activity, result.getString("msg"), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(this.activity, "操作失败", Toast.LENGTH_SHORT);
            }
        }
    }
}
