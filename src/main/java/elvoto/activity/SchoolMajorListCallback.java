/*
 * Handles the majors reply for EditSchoolInfoActivity. It shares deptList with the handler, so
 * majors replace the departments shown there. Only code "0" changes the list, and other codes
 * leave it as it was.
 */
package elvoto.activity;

import lww.elvoto.datamodel.SchoolInfoMode;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills deptList with majors from the reply and hands it to the adapter.
 */
class SchoolMajorListCallback implements HttpCallback {

    final EditSchoolInfoActivity activity;

    SchoolMajorListCallback(EditSchoolInfoActivity activity) {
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
                    JSONArray array = new JSONArray(data);
                    // The list is cleared only after data parses as an array, so malformed data
                    // keeps the old entries. A bad element later on leaves the list partly filled.
                    activity.deptList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        // Each entry is built with 2 as its first argument. major_id arrives as a
                        // string and is parsed to an int, so a non-numeric id throws.
                        activity.deptList.add(new SchoolInfoMode(2,
                                Integer.parseInt(array.getJSONObject(i)
                                        .getString("major_id")), array
                                .getJSONObject(i).getString("major_name")));
                    }
                    activity.adapter.setItems(activity.deptList);
                } else {
                    // msg is read and dropped. Its only effect is that a reply without msg throws
                    // into the catch.
                    json.getString("msg");
                }
            } catch (Exception e) {
                // Errors are only logged, and the adapter keeps whatever it last had.
                e.printStackTrace();
            }
        }
    }
}
