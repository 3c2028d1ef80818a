/*
 * Handles a reply to a tag search page and appends its circles to the shared list, setting
 * searchType to 1. The first reply of a search, marked by resultCount 0, clears the list. A page
 * shorter than pageSize, or code "2440", ends the results and changes the end-of-list pull label.
 * After any reply that doesn't throw, including a null one, the adapter is refreshed and the
 * footer updated.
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

class FindCircleLoadMoreHandler implements HttpCallback {

    private final FindCircle2Activity activity;
    private final int pageSize;

    FindCircleLoadMoreHandler(FindCircle2Activity activity, int pageSize) {
        this.activity = activity;
        this.pageSize = pageSize;
    }

    @Override
    public void onResult(Object result) {
        // Hiding the dialog and clearing loading come first, so a null or bad reply still lets a
        // new request start.
        activity.showLoadingDialog(false, R.string.connecting);
        activity.loading = false;
        try {
            if (result != null) {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                JSONArray jsonArray;
                if (code != null && code.equals("0")) {
                    activity.searchType = 1;
                    activity.refreshScrollView.setMode(Mode.BOTH);
                    // resultCount acts as a first-page flag. A value of 0 means the list still
                    // holds earlier results that must go; setting it to 1 makes later pages
                    // append.
                    if (activity.resultCount == 0) {
                        activity.circles.clear();
                        activity.resultCount = 1;
                    }
                    String data = json.getString("data");
                    JSONObject dataObj = new JSONObject(data);
                    dataObj.getString("count");
                    // The page's circles sit in data.data, one level deeper than in
                    // FindCircleNextPageHandler's reply.
                    String circles = dataObj.getString("data");
                    jsonArray = new JSONArray(circles);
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
                    // Example with pageSize 10: a page of 7 sets hasMore to false, while a page of
                    // exactly 10 leaves it true even if no more exist.
                    if (jsonArray.length() < pageSize) {
                        activity.hasMore = false;
                        activity.refreshScrollView.setPullLabel(activity.getResources().getString(R.string.loaded_finish), Mode.PULL_FROM_END);
                    }
                } else if (code.equals("2440")) {
                    activity.hasMore = false;
                    activity.refreshScrollView.setPullLabel(activity.getResources().getString(R.string.loaded_finish), Mode.PULL_FROM_END);
                    if (activity.resultCount == 0) {
                        activity.circles.clear();
                    }
                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.showToast(activity, errMsg, Toast.LENGTH_SHORT);
                }
            }
            // Runs on every path that doesn't throw, including a null result and error codes, so
            // the adapter shows the current circles.
            activity.circleAdapter.setCircles(activity.circles);
            activity.updateFooter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
