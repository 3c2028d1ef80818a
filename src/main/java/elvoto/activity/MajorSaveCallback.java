/*
 * Caches the major list returned by the server. On code "0" the data string is written to
 * major.txt under AppConfig.baseDir, and on any other code the server's msg is shown as a toast.
 * Nothing else in the activity changes.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class MajorSaveCallback implements HttpCallback {
        final SelMajorActivity activity;

        MajorSaveCallback(SelMajorActivity selMajorActivity) {
            activity = selMajorActivity;
        }

        @Override
        public void onResult(Object result) {
            if (result != null) {
                try {
                    // A null result is ignored, and a reply that is not valid JSON or lacks code
                    // throws and is only printed.
                    JSONObject json = new JSONObject((String) result);
                    String code = json.getString("code");
                    if (code != null && code.equals("0")) {
                        //获取data
                        String data = json.getString("data");
                        // Empty data leaves any earlier major.txt in place. Otherwise the raw data
                        // string is written as UTF-8 bytes to AppConfig.baseDir.
                        if (data != null && data.length() > 0) {
                            //把数据存入文件
                            FileUtil.saveFile(
                                    AppConfig.baseDir,
                                    "major.txt",
                                    data.getBytes("utf-8"));
                        }
                    } else {
                        // A missing msg throws JSONException here, which is caught below, so no
                        // toast appears.
                        String msg = json.getString("msg");
                        ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
