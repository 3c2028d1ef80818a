/*
 * Reads a JSON file off the UI thread and turns it into the flat major list cached on
 * SchoolPicker, then reports that list to a Handler. doInBackground reads the file as UTF-8 text.
 * onPostExecute hides the loading dialog that fetchMajors showed, converts each element into a
 * SchoolInfoMode, and stores the list in picker.majorList. It then sends message 1 carrying that
 * list.
 */
package app.elvoto.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import lww.qqschool.R;
import elvoto.activity.BaseActivity;
import lww.elvoto.datamodel.SchoolInfoMode;

import org.json.JSONArray;

class MajorListLoader extends AsyncTask {

    final SchoolPicker picker;
    private final BaseActivity activity;
    private final Handler handler;

    MajorListLoader(SchoolPicker picker, BaseActivity activity, Handler handler) {
        this.picker = picker;
        this.activity = activity;
        this.handler = handler;
    }

    protected String readAsset(String... fileNames) {
        try {
            // When readFileBytes gives null, or the charset is rejected, the task result is null
            // and parsing is skipped.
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
        if (aresult != null) {
            try {
                // picker.majorList is assigned only after the whole array converts, so any parse
                // error keeps the previous list, which may be null.
                JSONArray schoolArray = new JSONArray(aresult);
                ArrayList majors = new ArrayList();
                for (int i = 0; i < schoolArray.length(); i++) {
                    // major_id must hold a decimal integer, because parseInt throws otherwise and
                    // the whole list is dropped.
                    majors.add(new SchoolInfoMode(
                            2, Integer.parseInt(schoolArray.getJSONObject(i)
                                                                                      .getString("major_id")), schoolArray.getJSONObject(i)
                                                                                                                          .getString("major_name")));
                }
                picker.majorList = majors;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This message is sent on every path through this method, so the handler hears back even
        // after a failed load; obj is null then when nothing was cached.
        Message msg = handler.obtainMessage(1);
        msg.obj = picker.majorList;
        handler.sendMessage(msg);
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
