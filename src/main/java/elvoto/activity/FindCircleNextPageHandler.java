/*
 * Appends a following page of circles from a reply whose data is a plain array. loading is cleared
 * first, so another page can be requested even if this reply fails. A page shorter than pageSize,
 * or code "2440", ends paging: it clears hasMore and changes the end-of-list pull label. Other
 * codes toast msg. The adapter and footer are then refreshed on every path that doesn't throw.
 */
package elvoto.activity;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import lww.qqschool.R;
import lww.elvoto.datamodel.FindCircleData;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class FindCircleNextPageHandler implements HttpCallback {

    private final FindCircle2Activity activity;
    private final int pageSize;

    FindCircleNextPageHandler(FindCircle2Activity activity, int pageSize) {
        this.activity = activity;
        this.pageSize = pageSize;
    }

    @Override
    public void onResult(Object result) {
        activity.loading = false;
        try {
            if (result != null) {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                JSONArray jsonArray;
                // Unlike FindCircleLoadMoreHandler, nothing is cleared here; each page adds to
                // what is already listed.
                if (code != null && code.equals("0")) {
                    String data = json.getString("data");
                    jsonArray = new JSONArray(data);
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
                    // With pageSize 10, a 10-item page keeps hasMore true and a 3-item page sets
                    // it false.
                    if (jsonArray.length() < pageSize) {
                        activity.hasMore = false;
                        activity.refreshScrollView.setPullLabel(activity.getResources().getString(R.string.loaded_finish), Mode.PULL_FROM_END);
                    }
                } else if (code.equals("2440")) {
                    activity.hasMore = false;
                    activity.refreshScrollView.setPullLabel(activity.getResources().getString(R.string.loaded_finish), Mode.PULL_FROM_END);
                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.showToast(activity, errMsg, Toast.LENGTH_SHORT);
                }
            }
            // Refreshing after a null result or an error code keeps the adapter in step with
            // circles.
            activity.circleAdapter.setCircles(activity.circles);
            activity.updateFooter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
