/*
 * Applies the reply to agreeing to a circle notice. On code "0", or on code "2425", it records the
 * agreement in ChatDatabase for the message's user and circle. It then turns the agree view into a
 * disabled, transparent label showing hasagree, and "2425" adds a fixed toast. Other codes toast
 * the server msg and leave the view active, and a parse error toasts a fixed failure text.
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

class SysMsgAgreeCallback implements HttpCallback {

    /**
     * The row's agree view, held so the reply can change it in place.
     */
    private final TextView agreeView;
    /**
     * Supplies userId and circleId for the database record.
     */
    private final SysMsgData msgData;
    final CircleNoteiceActivity activity;

    SysMsgAgreeCallback(final CircleNoteiceActivity activity, SysMsgData msgData, final TextView agreeView) {
        this.activity = activity;
        this.msgData = msgData;
        this.agreeView = agreeView;
    }

    @Override
    public void onResult(Object result) {
        if (result != null) {
            try {
                JSONObject job = new JSONObject((String) result);
                String code = job.getString("code");
                if (code != null && code.equals("0")) {
                    // The agreement is stored before the view changes, so it stays recorded even
                    // if a later view call throws.
                    ChatDatabase.getInstance().agreeCircleNotice(msgData.userId, msgData.circleId);
                    agreeView.setText(activity.getString(R.string.hasagree));
                    // Disabling the view stops further taps on the same notice from sending
                    // another agree.
                    agreeView.setEnabled(false);
                    agreeView.setBackgroundColor(activity.getResources()
                            .getColor(R.color.transparent));
                    agreeView.setTextColor(activity.getResources()
                            .getColor(R.color.main_bar_text));
                } else if (code.equals("2425")) {
                    // Code 2425 gets the same database and view updates as "0", plus a fixed
                    // toast.
                    ChatDatabase.getInstance().agreeCircleNotice(msgData.userId, msgData.circleId);
                    agreeView.setText(activity.getString(R.string.hasagree));
                    agreeView.setEnabled(false);
                    agreeView.setBackgroundColor(activity.getResources()
                            .getColor(R.color.transparent));
                    agreeView.setTextColor(activity.getResources()
                            .getColor(R.color.main_bar_text));
                    ToastUtil.showToast(activity, "用户已在圈子里", Toast.LENGTH_SHORT);
                } else {
                    // Any other code leaves the view enabled, so agreeing can be tried again.
                    String msg = job.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Both parse errors and failures in the updates above end here with a fixed toast.
                ToastUtil.showToast(activity, "操作失败", Toast.LENGTH_SHORT);
            }
        }
    }
}
