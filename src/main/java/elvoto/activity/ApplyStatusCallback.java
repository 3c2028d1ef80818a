/*
 * Applies the server reply to an accept action on a circle notice in the message center. On code
 * "0" the button becomes a disabled "agreed" label, and the SysMsgData held here gets status 1 and
 * is saved through ChatDatabase. On "2480" the matching member invite row is deleted by user and
 * circle id and the server message is shown. Other codes only show the message.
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

final class ApplyStatusCallback implements HttpCallback {
    final PMessageCenterActivity activity;
    private final SysMsgData data;
    private final TextView view;

    ApplyStatusCallback(PMessageCenterActivity activity, TextView textView, SysMsgData sysMsgData) {
        this.activity = activity;
        this.view = textView;
        this.data = sysMsgData;
    }

    @Override
    public void onResult(Object data) {
        this.activity.showLoadingDialog(false, R.string.connecting);
        if (data != null) {
            try {
                JSONObject result = new JSONObject((String) data);
                String code = result.getString("code");
                // msg is read before the code is checked, so a reply without msg throws into the
                // catch even on success and nothing is updated.
                String msg = result.getString("msg");
                if (code != null && code.equals("0")) {
                    this.view.setText(this.activity.getString(R.string.hasagree));
                    this.view.setEnabled(false);
                    // The status is set before the save so saveCircleNotice stores the agreed
                    // state; the SysMsgData object passed to the constructor is the one changed.
                    this.data.status = 1;
                    this.view.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
                    this.view.setTextColor(this.activity.getResources().getColor(R.color.main_bar_text));
                    ChatDatabase.getInstance().saveCircleNotice(this.data);
                } else if (code.equals("2480")) {
                    ChatDatabase.getInstance().deleteCircleMemberInvite(this.data.userId, this.data.circleId);
                    ToastUtil.showToast(this.activity, msg, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(this.activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // A parse error is only logged and no toast is shown.
                e.printStackTrace();
            }
        }
    }
}
