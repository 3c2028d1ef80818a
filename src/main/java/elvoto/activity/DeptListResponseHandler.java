/*
 * Parses the department list from a server reply and shows it in the shared picker, anchored at
 * the dept row. The loading dialog is hidden first, on every reply including a null one. Code "0"
 * refills schoolList with kind-1 entries built from dept_id and dept_name; any other code toasts
 * the reply's msg. Parse errors are printed and leave whatever list state had been reached.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.SchoolInfoMode;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class DeptListResponseHandler implements HttpCallback {

    private final EditSchoolInfoActivity activity;

    DeptListResponseHandler(EditSchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Runs before the null check, so a failed request still dismisses the dialog.
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                if (code != null && code.equals("0")) {
                    String data = json.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    // The dept list shares schoolList and adapter with the school and class
                    // lists. This replaces whatever those showed.
                    activity.schoolList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // dept_id arrives as a string and must hold an integer, or parseInt throws
                        // and the picker is not shown.
                        SchoolInfoMode school = new SchoolInfoMode(
                                1,
                                Integer.parseInt(jsonArray.getJSONObject(i).getString("dept_id")),
                                jsonArray.getJSONObject(i).getString("dept_name"));
                        activity.schoolList.add(school);
                    }
                    activity.adapter.setItems(activity.schoolList);
                    activity.showListWindow(R.id.dept_rl);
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
