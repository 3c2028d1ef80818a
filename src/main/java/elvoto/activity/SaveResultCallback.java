/*
 * Handles the response to a save request. Code "0" shows the hassave string, and any other code
 * shows savefaile. A null result shows nothing, and parse errors are only printed.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class SaveResultCallback implements HttpCallback {
        final Mine_Cir_InfoActivity activity;

        SaveResultCallback(Mine_Cir_InfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(Object result) {
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject((String) result);
                    String code = obj.getString("code");
                    // A missing code key throws inside getString, so no toast appears in that
                    // case.
                    if (code != null && code.equals("0")) {
                        ToastUtil.showToast(activity,
                                activity.getString(R.string.hassave),
                                Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(activity,
                                activity.getString(R.string.savefaile),
                                Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
