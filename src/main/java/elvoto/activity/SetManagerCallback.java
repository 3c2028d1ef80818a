/*
 * Applies a successful set-manager reply to the local state. It relabels the shared popup's
 * manager button to cancel, sets the member's role to 2 and redraws the list. A failure code shows
 * the server's msg instead.
 */
package elvoto.activity;

import android.widget.Button;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleMemberData;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class SetManagerCallback implements HttpCallback {
    final CircleMembersActivity activity;
    private final CircleMemberData data;

    SetManagerCallback(CircleMembersActivity act, CircleMemberData data) {
        this.activity = act;
        this.data = data;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false,R.string.connecting);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                String code = jsonObject.getString("code");
                if (code != null && code.equals("0")) {
                    Button set_manager = (Button) activity.actionPopup.getContentView().findViewById(R.id.set_manager);
                    // The cancel label matches what MemberItemClickListener shows for a role 2
                    // member under viewMode 1, so the next tap offers revoking.
                    set_manager.setText(R.string.cancelcirclemanager);
                    // Role 2 marks a manager. The object is changed in place and the adapter is
                    // only notified to redraw the rows.
                    data.role = 2;
                    activity.memberAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(activity, R.string.setcirclemanagersuss, Toast.LENGTH_SHORT);
                } else {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
