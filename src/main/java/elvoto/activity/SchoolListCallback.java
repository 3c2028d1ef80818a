/*
 * Handles the reply carrying the school list. On code "0" it writes the data to schools.txt in
 * AppConfig.baseDir and stores the reply's version as sch_version.
 */
package elvoto.activity;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.AppConfig;

import org.json.JSONObject;

class SchoolListCallback implements HttpCallback {
    final elvotoWelcome activity;

    SchoolListCallback(elvotoWelcome activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                // version is read before the code check, so a reply without it throws even for a
                // non-zero code.
                String version = json.getString("version");
                if (code.equals("0")) {
                    String data = json.getString("data");
                    // An empty data string skips the file but still updates the stored version.
                    if (data != null && data.length() > 0)
                        FileUtil.saveFile(AppConfig.baseDir,
                                "schools.txt", data.getBytes("utf-8"));
                    // A non-numeric version throws after the file was already saved, so the file
                    // and the stored version can differ.
                    activity.saveConfigInt("sch_version", Integer.parseInt(version));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
