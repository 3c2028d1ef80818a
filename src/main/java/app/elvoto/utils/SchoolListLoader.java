/*
 * Loads the school list file on a background thread and fills SchoolPicker's data, then builds its
 * popup. Each JSON element gives a group name ("name") and a nested array ("schoolinfo") whose
 * entries have a display name and an id. The display names go into majorsBySchool and the ids into
 * schoolIds, as parallel arrays keyed by group name. When includeUnlimited is 1, a "no limit"
 * entry from resources is added first, with single-item arrays and id "0". buildPopup runs on
 * success; when the read returns null, a toast is shown instead.
 */
package app.elvoto.utils;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lww.qqschool.R;
import elvoto.activity.BaseActivity;

import org.json.JSONArray;

class SchoolListLoader extends AsyncTask {

    final SchoolPicker picker;
    private final BaseActivity activity;
    private final int includeUnlimited;

    SchoolListLoader(SchoolPicker picker, BaseActivity activity, int includeUnlimited) {
        this.picker = picker;
        this.activity = activity;
        this.includeUnlimited = includeUnlimited;
    }

    protected String readAsset(String... fileNames) {
        try {
            byte[] result = FileUtil.readFileBytes(fileNames[0]);
            if (result != null) {
                return new String(result, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String resJson = null;
        return resJson;
    }

    protected void handleResult(String aresult) {
        super.onPostExecute(aresult);
        activity.showLoadingDialog(false, R.string.getschs);
        try {
            if (aresult != null) {
                JSONArray schoolArray = new JSONArray(aresult);
                // schoolNames is replaced before parsing starts. A failure midway therefore leaves
                // the later slots null, and the exception skips buildPopup.
                picker.schoolNames = new String[schoolArray.length()];
                for (int i = 0; i < schoolArray.length(); i++) {
                    picker.schoolNames[i] = schoolArray.getJSONObject(i)
                            .getString("name");
                    String majorString = schoolArray.getJSONObject(i)
                            .getString("schoolinfo");
                    // The schoolinfo value is read as text and then parsed as its own JSON array.
                    JSONArray majorArray = new JSONArray(majorString);
                    String[] tmpMajor = new String[majorArray.length()];
                    String[] tmpSchId = new String[majorArray.length()];
                    for (int j = 0; j < majorArray.length(); j++) {
                        tmpMajor[j] = majorArray.getJSONObject(j).getString("schoolname");
                        tmpSchId[j] = majorArray.getJSONObject(j).getString("id");
                    }
                    // Keys are group names, so two elements with the same name overwrite each
                    // other's arrays while schoolNames keeps both entries.
                    picker.majorsBySchool.put(picker.schoolNames[i], tmpMajor);
                    picker.schoolIds.put(picker.schoolNames[i], tmpSchId);
                }

                // For example, names ["A","B"] become [nolimit,"A","B"]. Choosing the new entry
                // sets the text to the nolimit string and the tag to "0".
                if (includeUnlimited == 1) {
                    List strList = Arrays.asList(picker.schoolNames);
                    String limit = activity.getResources().getString(R.string.nolimit);
                    List list = new ArrayList(strList);
                    list.add(0, limit);
                    // Placing the entry at index 0 makes it the default selection, because
                    // buildPopup seeds the second wheel from schoolNames[0] and a new picker
                    // starts at schoolIndex 0.
                    picker.schoolNames = (String[]) list.toArray(new String[0]);
                    picker.majorsBySchool.put(limit, new String[]{
                            limit
                    });
                    picker.schoolIds.put(limit, new String[]{
                            "0"
                    });
                }

                picker.buildPopup(activity);
            } else {
                ToastUtil.showToast(activity, "获取学校信息失败", 2000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return readAsset((String[]) params);
    }

    @Override
    protected void onPostExecute(Object aresult) {
        handleResult((String) aresult);
    }

}
