/*
 * Processes the server reply to an add-circle request. It hides the loading dialog first. On code
 * "0" it shows a success toast and calls the activity's onPrimaryAction; any other code toasts the
 * server's msg text.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class AddCircleHandler implements HttpCallback{

    final CirGroupManagerActivity activity;

    AddCircleHandler(CirGroupManagerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The dialog is dismissed before any check, so it also closes for a null or malformed
        // reply.
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                // result is cast to the raw response String. A reply that is not JSON, or lacks
                // the code or msg key, throws here or at getString, and the catch only prints it.
                JSONObject jobj = new JSONObject((String) result);
                String code = jobj.getString("code");
                if (code != null && code.equals("0")) {
                    ToastUtil.showToast(activity, R.string.add_cir_success,
                            Toast.LENGTH_SHORT);
                    activity.onPrimaryAction();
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
