/*
 * Parses the class list from a server reply and shows it in the activity's shared picker, anchored
 * at the title view. A reply with code "0" replaces schoolList with one entry per class; any other
 * code shows the reply's msg as a toast. A null result is ignored, and parse errors are only
 * printed.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.SchoolInfoMode;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class ClassListResponseHandler implements HttpCallback {

    private final EditSchoolInfoActivity activity;

    ClassListResponseHandler(EditSchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                if (code != null && code.equals("0")) {
                    String data = json.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    // Cleared only after the data array has parsed; a failure inside the loop
                    // leaves the list partly refilled and the picker not shown.
                    activity.schoolList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The first argument is 3 here, 1 in the dept handler and 0 in the school
                        // handler. class_id must be a numeric string, or parseInt throws and stops
                        // the loop.
                        SchoolInfoMode school = new SchoolInfoMode(
                                3,
                                Integer.parseInt(jsonArray.getJSONObject(i).getString("class_id")),
                                jsonArray.getJSONObject(i).getString("classname"));
                        activity.schoolList.add(school);
                    }
                    activity.adapter.setItems(activity.schoolList);
                    activity.showListWindow(R.id.title);
                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.showToast(activity, errMsg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
