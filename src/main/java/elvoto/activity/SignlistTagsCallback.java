/*
 * Builds the two tag grids of Cir_signlistActivity from the tag list response. Entries are split
 * by tag_type into name lists and into the activity's hySignTags and xqSignTags id lists.
 * addSignRow lays them out three per row, and the current selections are then applied again. A
 * failure code toasts the server's msg, and errors are only logged.
 */
package elvoto.activity;

import android.widget.Toast;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class SignlistTagsCallback
        implements HttpCallback {
    final Cir_signlistActivity activity;

    SignlistTagsCallback(Cir_signlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        try {
            if (result != null) {
                JSONObject json = new JSONObject((String) result);

                final String code = json.getString("code");
                // msg is read before the code check, so a success response without it throws and
                // builds no rows.
                final String message = json.getString("msg");
                ArrayList<String> mdata = new ArrayList<String>();
                ArrayList<String> xdata = new ArrayList<String>();
                if ((code != null) && (code.equals("0"))) {
                    String data = json.getString("data");
                    JSONArray picarray = new JSONArray(data);
                    for (int i = 0; i < picarray.length(); i++) {
                        /***
                         * 一: 行业标签,对应tag_type=1 二: 兴趣标签,对应tag_type=2
                         */
                        String tag_type = picarray.getJSONObject(i).getString("tag_type");
                        // Entries with any other tag_type are skipped.
                        if (tag_type.equals("1")) {
                            mdata.add(picarray.getJSONObject(i).getString("tag_name"));
                            // Each name and its id are added in step, so a name sits at the same
                            // index as its id when the id list starts empty.
                            activity.hySignTags.add(picarray.getJSONObject(i).getInt("Id"));
                        } else if (tag_type.equals("2")) {
                            xdata.add(picarray.getJSONObject(i).getString("tag_name"));
                            activity.xqSignTags.add(picarray.getJSONObject(i).getInt("Id"));
                        }
                    }
                    // i steps by 3, so each addSignRow call gets the next three indices. With 7
                    // names the calls are (0,1,2), (3,4,5) and (6,7,8), so a short last row passes
                    // indices past the end. The last argument, 0 or 1, picks the group.
                    for (int i = 0; i < mdata.size(); i += 3) {
                        activity.addSignRow(mdata, activity.hySignTags, i, i + 1, i + 2, 0);
                    }
                    for (int i = 0; i < xdata.size(); i += 3) {
                        activity.addSignRow(xdata, activity.xqSignTags, i, i + 1, i + 2, 1);
                    }
                    // Selections are applied with mode 1 once every row exists; clicks on tags use
                    // mode 2 instead.
                    activity.updateHySelection(activity.selectedHyCode, 1);
                    activity.updateXqSelection(activity.selectedXqCode, 1);
                } else {
                    ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
