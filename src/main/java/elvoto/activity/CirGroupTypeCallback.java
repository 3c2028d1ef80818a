/*
 * On a successful server reply this callback opens CirGroupManagerActivity with the returned data
 * string as the circleid extra. It then sets result 1 on the selecting activity and finishes it.
 * On an error code it shows the server's msg as a toast.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CirGroupTypeCallback implements HttpCallback {
        final SelCirGroupTypeActivity activity;

        CirGroupTypeCallback(SelCirGroupTypeActivity selCirGroupTypeActivity) {
            activity = selCirGroupTypeActivity;
        }

        @Override
        public void onResult(Object result) {
            activity.showLoadingDialog(false, R.string.connecting);

            if (result != null) {
                try {
                    JSONObject json = new JSONObject((String) result);
                    String code = json.getString("code");

                    if (code != null && code.equals("0")) {

                        String data = json.getString("data");

                        // The data field is passed on as a raw string, not parsed as JSON.
                        Intent intent = new Intent(activity,
                                CirGroupManagerActivity.class);

                        intent.putExtra("circleid", data);
                        activity.startActivity(intent);

                        // The result is set before finish() so the caller receives 1 when this
                        // screen closes.
                        activity.setResultAndReturn(1);

                        activity.finish();

                    } else {
                        String msg = json.getString("msg");
                        ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }
