/*
 * Processes the server reply to a circle name or mark update. On code "0" it returns the submitted
 * text and circle id to the calling activity and closes the screen. Otherwise it toasts the server
 * message, or a request-error message if parsing fails.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleNameUpdateHandler implements HttpCallback {

    final CirGroupUpdateMarkActivity activity;
    /**
     * The submitted text, kept so it can be passed back once the server accepts it.
     */
    private final String content;
    private final String circleId;

    CircleNameUpdateHandler(CirGroupUpdateMarkActivity a, String s, String id){
        this.activity = a;
        this.content = s;
        this.circleId = id;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject jobj = new JSONObject((String) result);
                String code = jobj.getString("code");
                if (code != null && code.equals("0")) {
                    Intent intent = new Intent();
                    intent.putExtra("content", content);
                    intent.putExtra("circle_id", circleId);
                    // The result code is the layout resource id rather than RESULT_OK, so the
                    // caller must compare against that same id before reading the content and
                    // circle_id extras.
                    activity.setResult(R.layout.userinfo_updatename, intent);
                    activity.finish();
                } else {
                    String msg = jobj.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure also shows a request-error toast, so the user still gets
                // feedback when the reply is unreadable.
                ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
            }
        }

    }
}
