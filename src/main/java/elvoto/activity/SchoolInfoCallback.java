/*
 * Loads the user's school details from the server reply. On code "0" the data object's five names
 * are shown through fillSchoolInfo, and the school, department, major and class ids are saved as
 * defaults. Otherwise the server msg is shown as a toast. The loading dialog is dismissed before
 * anything is parsed.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class SchoolInfoCallback implements HttpCallback {
        final SchoolInfoActivity activity;

        SchoolInfoCallback(SchoolInfoActivity schoolInfoActivity) {
            activity = schoolInfoActivity;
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

                        JSONObject obj = new JSONObject(data);

//                        json变量 	对应字段
//                        schoolname  学校名称
//                        dept_name   学院名称
//                        major_name  专业名称
//                        classname   班级名称
//                        grade           年级名称
                        String schoolName = obj.getString("schoolname");
                        String deptName  = obj.getString("dept_name");
                        String majorName  = obj.getString("major_name");
                        String className  = obj.getString("classname");
                        String gradeName = obj.getString("grade");

                        // Names are filled in before the ids are read, so a missing id field still
                        // leaves the names on screen.
                        activity.fillSchoolInfo(schoolName,deptName,majorName,className,gradeName);

                        String school_id = obj.getString("school_id");
                        String dept_id = obj.getString("dept_id");
                        String major_id = obj.getString("major_id");
                        String grade_id  = obj.getString("grade_id");
                        String class_id  = obj.getString("class_id");

                        activity.saveDefaultString("school_id", school_id);
                        // dept_id, major_id and class_id are stored as ints through
                        // Integer.parseInt, while school_id stays a string. A non-numeric id
                        // throws and is printed, and the saves after it are skipped.
                        activity.saveDefaultInt("school_info_dept_id", Integer.parseInt(dept_id));
                        activity.saveDefaultInt("school_info_major_id", Integer.parseInt(major_id));
                        activity.saveDefaultInt("school_info_class_id",Integer.parseInt(class_id));
                    } else {
                        String msg = json.getString("msg");
                        ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // Any missing field or parse error ends processing here with no message to the
                    // user.
                    e.printStackTrace();
                }
            }

        }

    }
