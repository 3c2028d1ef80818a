/*
 * Parses the school search reply and shows it in the shared picker, anchored at the search bar. A
 * null result is ignored. Code "0" replaces schoolList with kind-0 entries built from school_id
 * and schoolname; any other code toasts msg. Unlike DeptListResponseHandler, it does not hide the
 * loading dialog. Parse errors are printed.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.SchoolInfoMode;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolListResponseHandler implements HttpCallback {

    private final EditSchoolInfoActivity activity;

    SchoolListResponseHandler(EditSchoolInfoActivity activity) {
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
                    // Cleared after the array parses, so a malformed data string keeps the
                    // previous list; a bad element part way leaves it partly refilled and the
                    // picker not shown.
                    activity.schoolList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SchoolInfoMode school = new SchoolInfoMode(
                                0,
                                Integer.parseInt(jsonArray.getJSONObject(i).getString("school_id")),
                                jsonArray.getJSONObject(i).getString("schoolname"));
                        activity.schoolList.add(school);
                    }
                    // The class and dept handlers use the same list and adapter, so showing
                    // schools replaces what they showed.
                    activity.adapter.setItems(activity.schoolList);
                    activity.showListWindow(R.id.search_bar);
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
