/*
 * Replaces FindCircleActivity's circle list with the circles in a successful reply and pushes it
 * to the adapter; other codes show the reply's msg as a toast. Unlike the paged search, the data
 * field here is a plain JSON array with no count. A success also sets the title's right button to
 * the search icon, with the activity as its listener.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.FindCircleData;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class FindCircleRefreshCallback implements HttpCallback {
    final FindCircleActivity activity;

    FindCircleRefreshCallback(FindCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {

        // A null result is ignored; the list and the dialog are left as they were.
        if (result != null) {
            try {
                JSONObject resoultJSON = new JSONObject((String) result);
                String code = resoultJSON.getString("code");

                if (code != null && code.equals("0")) {
                    activity.setRightButton(R.drawable.search_s, true, activity);
                    // The list is cleared only after a success code, so a failed refresh keeps the
                    // previous circles. A throw while parsing leaves the list partly filled and
                    // the adapter not told.
                    activity.circles.clear();
                    String resultStr = resoultJSON.getString("data");

                    JSONArray jsonArray = new JSONArray(resultStr);

                    // The per-circle keys are the same as in the paged search. member_count and
                    // auth arrive as strings and are parsed to int, so non-numeric text throws.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FindCircleData data = new FindCircleData(jsonArray.getJSONObject(i)
                                .getString("circle_id"), jsonArray.getJSONObject(i)
                                .getString("circle_name"), jsonArray.getJSONObject(i)
                                .getString("circle_description"), jsonArray.getJSONObject(i)
                                .getString("pic"), jsonArray.getJSONObject(i).getInt("circle_permission"),
                                Integer.parseInt(jsonArray.getJSONObject(i).getString("member_count")),
                                jsonArray.getJSONObject(i).getString("circle_owner_avater"),
                                jsonArray.getJSONObject(i).getInt("is_in_circle"),
                                Integer.parseInt(jsonArray.getJSONObject(i).getString("auth")));
                        activity.circles.add(data);
                    }

                    activity.adapter.setCircles(activity.circles);
                } else {
                    String msg = resoultJSON.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // Errors are printed only; no toast is shown for a malformed reply.
                e.printStackTrace();
            }
        }
    }
}
