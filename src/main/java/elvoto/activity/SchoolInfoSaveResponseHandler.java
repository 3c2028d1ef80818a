/*
 * Handles the reply to saving the user's school info. A non-"0" code toasts msg and stops. On
 * success, ids from the reply are stored on the activity, copied with on-screen names into the
 * UserSession singleton and then persisted; the activity then finishes with result 1. Any
 * exception, such as a non-numeric id, is printed and stops the sequence part way. The session or
 * stored values can then be partly updated, and the screen stays open.
 */
package elvoto.activity;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class SchoolInfoSaveResponseHandler implements HttpCallback {

    private final EditSchoolInfoActivity activity;
    /**
     * Values from the caller at save time: grade and className feed the session, while grade,
     * className, schoolId and deptId are persisted.
     */
    private final String grade;
    private final String className;
    private final String schoolId;
    private final String deptId;

    SchoolInfoSaveResponseHandler(EditSchoolInfoActivity activity, String grade, String className, String schoolId, String deptId) {
        this.activity = activity;
        this.grade = grade;
        this.className = className;
        this.schoolId = schoolId;
        this.deptId = deptId;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                // A null or non-"0" code ends here with only the message shown; nothing is stored.
                if (code == null || !code.equals("0")) {
                    ToastUtil.showToast(activity, json.getString("msg"), Toast.LENGTH_SHORT);
                    return;
                }
                JSONObject data = new JSONObject(json.getString("data"));
                activity.school_id = data.getString("school_id");
                activity.dept_id = data.getString("dept_id");
                // major_name receives the major id string from the reply, which is parsed as an
                // integer below.
                activity.major_name = data.getString("major_id");
                String gradeId = data.getString("grade_id");
                String classId = data.getString("class_id");
                UserSession.getInstance().schoolId = activity.school_id;
                // Names come from the current text of the on-screen fields, not from the reply.
                UserSession.getInstance().schoolName = ((EditText) activity.findViewById(R.id.input_search_edittext)).getText().toString();
                // These parseInt calls have no fallback, so an empty id from the reply throws
                // before anything is persisted. Example: an empty dept_id leaves schoolId and
                // schoolName already set in the session.
                UserSession.getInstance().schoolInfoDeptId = Integer.parseInt(activity.dept_id);
                UserSession.getInstance().schoolInfoDeptName = ((TextView) activity.findViewById(R.id.dept_et)).getText().toString();
                UserSession.getInstance().schoolInfoMajorId = Integer.parseInt(activity.major_name);
                UserSession.getInstance().schoolInfoMajorName = ((TextView) activity.findViewById(R.id.major_et)).getText().toString();
                UserSession.getInstance().schoolInfoGradeId = Integer.parseInt(gradeId);
                UserSession.getInstance().schoolInfoGrade = Integer.parseInt(grade);
                UserSession.getInstance().schoolInfoClassId = Integer.parseInt(classId);
                UserSession.getInstance().schoolInfoClassName = className;
                // schoolId and deptId here are the constructor values, not the ids just read
                // from the response into activity.school_id and activity.dept_id.
                activity.saveDefaultString("school_id", schoolId);
                activity.saveDefaultString("schoolname", ((EditText) activity.findViewById(R.id.input_search_edittext)).getText().toString());
                // Null or empty values are stored as -1. For example, deptId "" becomes "-1" and
                // then -1, while "12" becomes 12.
                activity.saveDefaultInt("school_info_dept_id", Integer.parseInt(null == deptId || deptId.length() <= 0 ? "-1" : deptId));
                activity.saveDefaultString("school_info_dept_name", ((TextView) activity.findViewById(R.id.dept_et)).getText().toString());
                activity.saveDefaultInt("school_info_major_id", Integer.parseInt(null == activity.major_name || activity.major_name.length() <= 0 ? "-1" : activity.major_name));
                activity.saveDefaultString("school_info_major_name", ((TextView) activity.findViewById(R.id.major_et)).getText().toString());
                activity.saveDefaultInt("school_info_grade_id", Integer.parseInt(null == gradeId || gradeId.length() <= 0 ? "-1" : gradeId));
                activity.saveDefaultInt("school_info_grade", Integer.parseInt(null == grade || grade.length() <= 0 ? "-1" : grade));
                activity.saveDefaultInt("school_info_class_id", Integer.parseInt(null == classId || classId.length() <= 0 ? "-1" : classId));
                activity.saveDefaultString("school_info_class_name", className);
                // Reached only when every parse and save has succeeded.
                activity.finishWithResult(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
