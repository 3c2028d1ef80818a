/*
 * Processes the server reply to a join request for one circle, which is fixed when the handler is
 * built. On code "0" the activity removes that circle from its list; any other code toasts the
 * server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleSettings;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleJoinHandler implements HttpCallback {
    final CirGroupManagerActivity activity;
    /**
     * The circle the request was sent for, and the one removed on success, so each request needs
     * its own handler instance.
     */
    private final CircleSettings circleItem;

    CircleJoinHandler(CirGroupManagerActivity activity, CircleSettings circle) {
        this.activity = activity;
        this.circleItem = circle;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject jobj = new JSONObject((String) result);
                String code = jobj.getString("code");
                if (code != null && code.equals("0")) {
                    // Removal is delegated to the activity, which holds the circle list.
                    activity.removeCircleFromList(circleItem);
                } else {
                    String msg = jobj.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
