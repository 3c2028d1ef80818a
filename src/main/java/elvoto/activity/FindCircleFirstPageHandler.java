/*
 * Builds the first page of the find-circle screen from one server reply. Hot tags become chips, ad
 * circles fill the tag adapter and recommended circles fill the circle adapter. Whatever the
 * result, the handler first ends the refresh, sets searchType to 0 and allows pulling from both
 * ends. On code "0" the lists and the chip container are cleared before refilling; other codes
 * toast msg. Parse errors are printed and can leave lists half filled.
 */
package elvoto.activity;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleTag;
import lww.elvoto.datamodel.FindCircleData;
import lww.elvoto.datamodel.circledataItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class FindCircleFirstPageHandler implements HttpCallback {

    private final FindCircle2Activity activity;

    FindCircleFirstPageHandler(FindCircle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // These three steps run before the null check, so a failed request still stops the refresh
        // spinner and restores both pull directions.
        activity.refreshComplete();
        // searchType 0 marks this listing; FindCircleLoadMoreHandler sets it to 1 for tag search
        // results.
        activity.searchType = 0;
        activity.refreshScrollView.setMode(Mode.BOTH);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                if (code != null && code.equals("0")) {
                    // Clearing happens only on a success code, so an error reply keeps the earlier
                    // content on screen.
                    activity.circles.clear();
                    activity.tags.clear();
                    activity.tagContainer.removeAllViews();
                    String data = json.getString("data");
                    JSONObject jsData = new JSONObject(data);
                    // All three keys must be present. A missing one throws after the views were
                    // already cleared, so the screen stays empty.
                    String tagList = jsData.getString("hot_tag");
                    String tagCircles = jsData.getString("ad_circles");
                    String recommendCircles = jsData.getString("recommend_circles");
                    JSONArray tagJsonArray = new JSONArray(tagList);
                    JSONArray tagCirclesArray = new JSONArray(tagCircles);
                    JSONArray recommendCirclesArray = new JSONArray(recommendCircles);

                    for (int i = 0; i < tagJsonArray.length(); i++) {
                        CircleTag circleTag = new CircleTag(tagJsonArray
                                .getJSONObject(i).getString("id"),
                                tagJsonArray.getJSONObject(i).getString("tag_type"),
                                tagJsonArray.getJSONObject(i).getString(
                                        "tag_name"));
                        activity.addTagView(circleTag);
                    }
                    // A "more" chip with id and type "-1" is appended after the hot tags on each
                    // successful reply; FindCircleFilterTagClickListener treats type "-1" as
                    // opening the full tag list.
                    activity.addTagView(new CircleTag("-1", "-1", activity.getResources().getString(R.string.more)));
                    for (int i = 0; i < tagCirclesArray.length(); i++) {
                        circledataItem item = new circledataItem(tagCirclesArray.getJSONObject(i).getString("circle_id"), tagCirclesArray.getJSONObject(i).getString("circle_name"), tagCirclesArray.getJSONObject(i).getString("pic"));
                        activity.tags.add(item);
                    }
                    activity.tagAdapter.setItems(activity.tags);

                    for (int i = 0; i < recommendCirclesArray.length(); i++) {
                        // member_count and auth arrive as strings and are parsed, while
                        // circle_permission and is_in_circle are read as ints; a non-numeric value
                        // throws and stops the loop.
                        FindCircleData cicleData = new FindCircleData(
                                recommendCirclesArray.getJSONObject(i).getString("circle_id"),
                                recommendCirclesArray.getJSONObject(i).getString("circle_name"),
                                recommendCirclesArray.getJSONObject(i).getString("circle_description"),
                                recommendCirclesArray.getJSONObject(i).getString("pic"),
                                recommendCirclesArray.getJSONObject(i).getInt("circle_permission"),
                                Integer.parseInt(recommendCirclesArray.getJSONObject(i).getString("member_count")),
                                recommendCirclesArray.getJSONObject(i).getString("circle_owner_avater"),
                                recommendCirclesArray.getJSONObject(i).getInt("is_in_circle"),
                                Integer.parseInt(recommendCirclesArray.getJSONObject(i).getString("auth")));
                        activity.circles.add(cicleData);
                    }
                    // Set only after every recommended circle has parsed, so a failure leaves the
                    // adapter unchanged.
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
