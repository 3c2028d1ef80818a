/*
 * Handles the server reply to a join request made from FindCircle2Activity. It hides the loading
 * dialog and parses the reply as JSON, then either hands the joined circle back through
 * onJoinResult or shows the reply's msg text as a short toast.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.FindCircleData;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class FindCircle2ActionCallback implements HttpCallback {
    final FindCircle2Activity activity;
    private final FindCircleData data;

    FindCircle2ActionCallback(FindCircle2Activity activity, FindCircleData data){
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onResult(Object result) {
        // Hiding the dialog before any parsing means it is dismissed for every reply, including a
        // null or unparseable one.
        activity.showLoadingDialog(false, R.string.connecting);

        if (result != null) {
            try {
                JSONObject resoultJSON = new JSONObject((String) result);
                String code = resoultJSON.getString("code");

                // Codes "0" and "2427" are both treated as a successful join; any other code shows
                // the msg field instead.
                if (code != null && (code.equals("0") || code.equals("2427"))) {
                    int friendCount = data.memberCount;

                    activity.onJoinResult(data);
                } else {
                    String msg = resoultJSON.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }

            } catch (Exception e) {
                // A non-String result, bad JSON or a missing key is only printed; the user sees no
                // message.
                e.printStackTrace();
            }
        }
    }
}
