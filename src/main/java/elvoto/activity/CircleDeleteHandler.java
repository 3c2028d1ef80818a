/*
 * Processes the server reply to a circle delete: it hides the loading dialog, calls
 * onPrimaryAction on code "0", and otherwise toasts the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleDeleteHandler implements HttpCallback{

    final CirGroupManagerActivity activity;

    CircleDeleteHandler(CirGroupManagerActivity a){
        this.activity = a;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject jobj = new JSONObject((String) result);
                String code = jobj.getString("code");
                // Success shows no toast. A reply without a code key makes getString throw, which
                // lands in the catch below and is only printed.
                if (code.equals("0")) {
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
