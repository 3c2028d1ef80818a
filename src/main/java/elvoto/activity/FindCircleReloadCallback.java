/*
 * Reloads FindCircleActivity's whole circle list from a successful reply and shows how many
 * circles came back. The data field is a plain JSON array; any other code shows the reply's msg as
 * a toast. A null reply is ignored, and the loading dialog and title button are left untouched.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.elvoto.datamodel.FindCircleData;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class FindCircleReloadCallback implements HttpCallback {
    final FindCircleActivity activity;

    FindCircleReloadCallback(FindCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {

        if (result != null) {
            try {
                JSONObject resoultJSON = new JSONObject((String) result);
                String code = resoultJSON.getString("code");
                if (code != null && code.equals("0")) {
                    // Cleared only once the code is "0", so a failed reload keeps the old list on
                    // screen.
                    activity.circles.clear();
                    String resultStr = resoultJSON.getString("data");

                    JSONArray jsonArray = new JSONArray(resultStr);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing key or a non-numeric member_count or auth throws partway,
                        // leaving the list partly filled and skipping the adapter and count
                        // updates.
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

                    // The count shown is the number of circles parsed from this reply, not a
                    // server total: an array of 5 elements shows 5.
                    activity.showTagResult(activity.circles.size());
                } else {
                    String msg = resoultJSON.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }

            } catch (Exception e) {
                // Parse failures are only printed, with no message to the user.
                e.printStackTrace();
            }
        }
    }
}
