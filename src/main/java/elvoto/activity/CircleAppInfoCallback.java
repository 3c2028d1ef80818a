/*
 * Applies the circle info response to CircleAppActivity. On code "0" it wires the QR code and ad
 * link clicks and copies the circle key, identity, ad fields and member count into the activity.
 * It then sets the ad link and notice views by mode and identity. Any other code toasts the
 * server's msg, and a parse error is only logged.
 */
package elvoto.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleAppInfoCallback
        implements HttpCallback {
    final CircleAppActivity activity;
    /**
     * Display mode chosen by the caller; "1" hides the ad link whatever the identity is.
     */
    private final String mode;

    CircleAppInfoCallback(CircleAppActivity activity, String mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);

        try {
            JSONObject json = new JSONObject((String) result);
            String code = json.getString("code");

            // The click listeners are attached before any data is read. If a later key is missing,
            // they stay attached while the fields and views are only partly updated.
            if (code.equals("0")) {
                ((TextView) activity.findViewById(R.id.circle_rq_code)).setOnClickListener(activity);
                ((TextView) activity.findViewById(R.id.open_advertising_link)).setOnClickListener(activity);
                String data = json.getString("data");
                JSONObject njson = new JSONObject(data);
                activity.circleKey = njson.getString("circle_key");
                activity.circleRemark = njson.getString("identity");
                activity.adFlag = njson.getString("ad_flag");
                activity.adLink = njson.getString("link");
                activity.adPic = njson.getString("ad_pic");
                activity.adBeginTime = njson.getString("begintime");
                activity.adEndTime = njson.getString("endtime");
                activity.memberCount = njson.getString("member_count");
                // Mode "1" and identity "3" both hide the ad link and remove its listener; any
                // other identity outside mode "1" shows it. circle_notice is made visible in every
                // success case.
                if (mode.equals("1")) {
                    ((TextView) activity.findViewById(R.id.open_advertising_link)).setVisibility(View.INVISIBLE);
                    ((TextView) activity.findViewById(R.id.open_advertising_link)).setOnClickListener(null);
                    ((TextView) activity.findViewById(R.id.circle_notice)).setVisibility(View.VISIBLE);
                } else {
                    if (!activity.circleRemark.equals("3")) {

                        ((TextView) activity.findViewById(R.id.open_advertising_link)).setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.circle_notice)).setVisibility(View.VISIBLE);

                    } else { // filter 3

                        ((TextView) activity.findViewById(R.id.open_advertising_link)).setVisibility(View.INVISIBLE);
                        ((TextView) activity.findViewById(R.id.open_advertising_link)).setOnClickListener(null);
                        ((TextView) activity.findViewById(R.id.circle_notice)).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A failure code also needs a "msg" key; without it the exception is logged and
                // nothing is shown.
                String msg = json.getString("msg");
                ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
