/*
 * Saves the majors reply to disk instead of showing it. Code "0" writes data to a file, and any
 * other code toasts msg. Parse and write errors are only logged.
 */
package elvoto.activity;

import android.widget.Toast;

import app.elvoto.utils.AppConfig;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.ToastUtil;

import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

class SchoolMajorSaveCallback implements HttpCallback {

    final EditSchoolInfoActivity activity;

    SchoolMajorSaveCallback(EditSchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                if (code != null && code.equals("0")) {
                    // data is kept as the raw reply string, not parsed, so the file holds exactly
                    // the text the server sent.
                    String data = json.getString("data");
                    // Only a non-empty data string is written, as UTF-8 bytes to major.txt in
                    // AppConfig.baseDir. An empty one writes nothing.
                    if (data != null && data.length() > 0) {
                        FileUtil.saveFile(AppConfig.baseDir,
                                "major.txt", data.getBytes("utf-8"));
                    }
                } else {
                    // A reply that is not code "0" but has no msg throws and is only logged.
                    String msg = json.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // A failed file write also ends here, with no toast.
                e.printStackTrace();
            }
        }
    }
}
