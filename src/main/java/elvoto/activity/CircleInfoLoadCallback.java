/*
 * Receives the circle-info response and parses it as a JSON string with code, msg and data fields.
 * Code "0" passes data to the activity for display. Any other code shows msg and closes the
 * activity.
 */
package elvoto.activity;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

    class CircleInfoLoadCallback implements HttpCallback {
        final Mine_Cir_InfoActivity activity;

        CircleInfoLoadCallback(Mine_Cir_InfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(Object result) {
            // Runs before the null check, so the refresh indicator stops even when no result
            // arrives.
            activity.stopRefresh();// 刷新取消
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject((String) result);
                    // getString throws if the key is missing. The response then ends in the catch
                    // below, and nothing is shown or closed.
                    String code = obj.getString("code");
                    String msg = obj.getString("msg");
                    if (code.equals("0")) {
                        // Existing news views are cleared only when loading is 0. Other values
                        // keep the current views in place before showCircleUserInfo runs.
                        if (activity.loading == 0) {
                            activity.newsList.removeAllViews();
                        }
                        activity.showCircleUserInfo(obj.getString("data"));
                    } else {
                        ToastUtil.showToast(activity, msg, 2000);
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
