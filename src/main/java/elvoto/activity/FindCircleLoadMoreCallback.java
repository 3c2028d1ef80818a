/*
 * Handles one page of circle search results for FindCircleActivity. It reads and writes the
 * activity's loading, offset, hasMore and circles fields. It clears the loading flag, parses the
 * reply, appends each circle to the shared list and uses the page length to decide whether more
 * pages remain. Unless parsing throws, it then pushes the list to the adapter, shows the total
 * count and ends the list's loading state.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.FindCircleData;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import app.elvoto.utils.ToastUtil;

class FindCircleLoadMoreCallback implements HttpCallback {
    final FindCircleActivity activity;
    /**
     * Expected items per page; a page shorter than this marks the end of the results.
     */
    private final int pageSize;

    FindCircleLoadMoreCallback(FindCircleActivity activity, int pageSize) {
        this.activity = activity;
        this.pageSize = pageSize;
    }

    @Override
    public void onResult(Object result) {

        activity.showLoadingDialog(false, R.string.connecting);
        // Reset before any parsing, so the flag is cleared even when the reply is null or fails to
        // parse.
        activity.loading = false;
        try {
            // Stays "0" for a null reply and for every non-success code, so showTagResult then
            // shows 0.
            String countStr = "0";
            if (result != null) {
                JSONObject resoultJSON = new JSONObject((String) result);
                String code = resoultJSON.getString("code");
                if (code != null && code.equals("0")) {

                    // Pull-to-load and the activity's list listener are switched on only once a
                    // page has come back successfully.
                    activity.listView.setPullLoadEnable(true);// 设置可拉动的属性
                    activity.listView.setXListViewListener(activity);

                    // Offset 0 marks the first page of a new search. The old results are dropped
                    // and offset moves to 1, so later pages append instead.
                    if (activity.offset == 0) {
                        activity.circles.clear();
                        activity.offset = 1;
                    }

                    // The data field is itself a JSON string holding count, the total, and a
                    // nested data array of circles.
                    String resultStr = resoultJSON.getString("data");
                    JSONObject json = new JSONObject(resultStr);
                    countStr = json.getString("count");
                    String jsonStr = json.getString("data");
                    JSONArray jsonArray = new JSONArray(jsonStr);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element needs circle_id, circle_name, circle_description, pic,
                        // circle_permission, member_count, circle_owner_avater, is_in_circle and
                        // auth. A missing key or a non-numeric member_count or auth throws, which
                        // also skips the adapter update below.
                        FindCircleData findData = new FindCircleData(jsonArray.getJSONObject(i)
                                .getString("circle_id"), jsonArray.getJSONObject(i)
                                .getString("circle_name"), jsonArray.getJSONObject(i)
                                .getString("circle_description"), jsonArray.getJSONObject(i)
                                .getString("pic"), jsonArray.getJSONObject(i).getInt("circle_permission"),
                                Integer.parseInt(jsonArray.getJSONObject(i).getString("member_count")),
                                jsonArray.getJSONObject(i).getString("circle_owner_avater"),
                                jsonArray.getJSONObject(i).getInt("is_in_circle"),
                                Integer.parseInt(jsonArray.getJSONObject(i).getString("auth")));
                        activity.circles.add(findData);
                    }

                    // With pageSize 10, a page of 7 sets hasMore false and shows loaded_finish; a
                    // full page of 10 leaves hasMore as it was.
                    if (jsonArray.length() < pageSize) {
                        activity.hasMore = false;
                        activity.listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                    }
                } else if (code.equals("2440")) {
                    // Code 2440 is handled as the end of results. On a first page the old list is
                    // also cleared, so an empty search shows no stale circles.
                    activity.hasMore = false;
                    activity.listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                    if (activity.offset == 0) {
                        activity.circles.clear();
                    }
                } else {
                    String msg = resoultJSON.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            }
            // Reached for null replies and for every code, so the adapter, the count and the list
            // state update even after an error toast.
            activity.adapter.setCircles( activity.circles);
            activity.showTagResult(Integer.parseInt(countStr));
            activity.finishListLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
