/*
 * Completes an accepted friend request in the message center once the server replies. On code "0"
 * the tapped button becomes a disabled "agreed" label. The SysMsgData in its tag gets status 1 and
 * is saved as a friend apply record, a FrienddataItem built from it is saved as a friend, an
 * "action.add.friend" broadcast is sent, and a toast names the new friend. Other codes show the
 * server's msg, and parse errors are only logged.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.SysMsgData;
import lww.elvoto.datamodel.TextHolder;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

final class FriendAgreeCallback implements HttpCallback {
    final PMessageCenterActivity activity;
    private final TextView view;

    FriendAgreeCallback(PMessageCenterActivity activity, TextView textView) {
        this.activity = activity;
        this.view = textView;
    }

    @Override
    public void onResult(Object data) {
        this.activity.showLoadingDialog(false, R.string.connecting);
        if (data != null) {
            try {
                JSONObject result = new JSONObject((String) data);
                String code = result.getString("code");
                if (code != null && code.equals("0")) {
                    this.view.setText(this.activity.getString(R.string.hasagree));
                    this.view.setEnabled(false);
                    // The request data comes from the view's tag, so the caller must have put a
                    // SysMsgData there before sending.
                    SysMsgData input = (SysMsgData) this.view.getTag();
                    input.status = 1;
                    this.view.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
                    this.view.setTextColor(this.activity.getResources().getColor(R.color.main_bar_text));
                    ChatDatabase.getInstance().saveFriendAddApply(input);
                    // The owner id is the signed-in user from UserSession, the user name also goes
                    // through CommonUtils.sanitizeText, and the other fields are left as empty
                    // strings.
                    FrienddataItem friddata = new FrienddataItem(new TextHolder(UserSession.getInstance().userId), input.avatar, input.userName, "", input.userId, "", CommonUtils.sanitizeText(this.activity, input.userName));
                    ChatDatabase.getInstance().saveFriend(friddata);
                    Intent intent = new Intent();
                    intent.setAction("action.add.friend");
                    // This tells receivers registered for this action that a friend has been
                    // added.
                    this.activity.sendBroadcast(intent);
                    // The tag is read again here, but it is the same object as input, so userName
                    // matches the saved friend.
                    ToastUtil.showToast(this.activity, String.format(this.activity.getString(R.string.isfriend), ((SysMsgData) this.view.getTag()).userName), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(this.activity, result.getString("msg"), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
