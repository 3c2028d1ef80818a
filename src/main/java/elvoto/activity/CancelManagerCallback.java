/*
 * Applies a successful cancel-manager reply to the local state. It relabels the shared action
 * popup's manager button, sets the member's role back to 3 and redraws the member list. A failure
 * code shows the server's msg instead.
 */
package elvoto.activity;

import android.widget.Button;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleMemberData;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CancelManagerCallback implements HttpCallback {
    final CircleMembersActivity activity;
    private final CircleMemberData data;

    CancelManagerCallback(CircleMembersActivity act, CircleMemberData data) {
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
                    // The button is relabelled so the next tap offers setting the member as
                    // manager again, the same label MemberItemClickListener picks for any role
                    // other than 2.
                    Button set_manager = (Button) activity.actionPopup.getContentView().findViewById(R.id.set_manager);
                    set_manager.setText(R.string.setascirclemanager);
                    // Role 3 is the value MemberItemClickListener treats as a plain member. The
                    // object is changed in place and the adapter is only notified, so rows are
                    // redrawn without rebuilding any list.
                    data.role = 3;
                    activity.memberAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(activity, R.string.cancelcirclemanagersuss, Toast.LENGTH_SHORT);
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
