/*
 * Handles the create-circle reply. After dismissing the loading dialog it reads code and msg. On
 * code "0" it parses data as a JSON object for circle_id and circle_key, broadcasts
 * create_circle_state, then calls publishFirstNews with the id, the name given at construction and
 * the key. Other codes toast msg.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CreateCircleFinishCallback implements HttpCallback {

    /**
     * The circle name kept from construction and passed on to publishFirstNews.
     */
    private final String circleName;
    final CreateCircleFinishActivity activity;

    CreateCircleFinishCallback(CreateCircleFinishActivity activity, String circleName) {
        this.activity = activity;
        this.circleName = circleName;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject root = new JSONObject((String) result);
                String code = root.getString("code");
                // msg is read before the code check, so a reply without msg throws even on
                // success, and then nothing else happens.
                String description = root.getString("msg");
                if (code != null && code.equals("0")) {
                    // data, circle_id and circle_key are read only on success, so an error reply
                    // without data still shows its msg.
                    String data = root.getString("data");
                    // data holds a JSON object as a string, so it is parsed a second time.
                    JSONObject j = new JSONObject(data);
                    String cId = j.getString("circle_id");
                    String key = j.getString("circle_key");
                    //广播通知圈子已创建
                    Intent numMsg = new Intent("create_circle_state");
                    // The broadcast goes out before publishFirstNews, so listeners are told of the
                    // new circle before the first news step starts.
                    activity.sendBroadcast(numMsg);

                    activity.publishFirstNews(cId, circleName, key);
                } else {
                    ToastUtil.showToast(activity, description, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // Failures are only logged, and the user sees no message.
                e.printStackTrace();
            }
        }
    }
}
