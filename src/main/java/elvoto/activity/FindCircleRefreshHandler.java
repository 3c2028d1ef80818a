/*
 * Replaces the circle list with a fresh set from a reply whose data is a plain array. Before
 * anything else, the scroll view is limited to pulling from the start, whatever the reply. Code
 * "0" clears and refills circles and hands them to the adapter; other codes toast msg. Parse
 * errors are printed and can leave circles cleared and only partly refilled.
 */
package elvoto.activity;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import lww.elvoto.datamodel.FindCircleData;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class FindCircleRefreshHandler implements HttpCallback {

    private final FindCircle2Activity activity;

    FindCircleRefreshHandler(FindCircle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {

        // Set even for a null result; FindCircleFirstPageHandler and the page handlers switch back
        // to both directions.
        activity.refreshScrollView.setMode(Mode.PULL_FROM_START);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                if (code != null && code.equals("0")) {
                    // Cleared only after a success code, so a failed refresh keeps the old
                    // circles.
                    activity.circles.clear();
                    String data = json.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FindCircleData cicleData = new FindCircleData(
                                jsonArray.getJSONObject(i).getString("circle_id"),
                                jsonArray.getJSONObject(i).getString("circle_name"),
                                jsonArray.getJSONObject(i).getString("circle_description"),
                                jsonArray.getJSONObject(i).getString("pic"),
                                jsonArray.getJSONObject(i).getInt("circle_permission"),
                                Integer.parseInt(jsonArray.getJSONObject(i).getString("member_count")),
                                jsonArray.getJSONObject(i).getString("circle_owner_avater"),
                                jsonArray.getJSONObject(i).getInt("is_in_circle"),
                                Integer.parseInt(jsonArray.getJSONObject(i).getString("auth")));
                        activity.circles.add(cicleData);
                    }
                    // Only reached once every item has parsed; on a failure the adapter is not
                    // told about the cleared list.
                    activity.circleAdapter.setCircles(activity.circles);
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
