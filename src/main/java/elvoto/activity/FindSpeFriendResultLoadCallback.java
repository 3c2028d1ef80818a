/*
 * Fills FindSpeFriendResultActivity's result list from one page of a user search reply and
 * advances the pager. It clears the refreshing flag and parses each user into a FindSpeFriendItem.
 * Unless parsing throws, it then pushes the list to the adapter and calls onPageLoaded, for null
 * replies and error codes as well.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.FindSpeFriendItem;
import lww.elvoto.datamodel.ListViewState;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class FindSpeFriendResultLoadCallback implements HttpCallback {
    final FindSpeFriendResultActivity activity;
    private final ListViewState pagingState;

    FindSpeFriendResultLoadCallback(FindSpeFriendResultActivity activity, ListViewState pagingState) {
        this.activity = activity;
        this.pagingState = pagingState;
    }

    @Override
    public void onResult(Object result) {
        // Cleared up front, so a null or failed reply still ends the refresh.
        pagingState.setRefreshing(false);
        try {
            if (result != null) {
                JSONObject resoultJSON = new JSONObject((String) result);
                String code = resoultJSON.getString("code");

                if (code != null && code.equals("0")) {
                    // The list is replaced instead of extended on the first page, or whenever
                    // searchModel is 2, where each reply shows only its own results.
                    if (pagingState.getFirstVisible()==1
                            || activity.searchModel==2) {
                        activity.resultList.clear();
                    }
                    String resultStr = resoultJSON.getString("data");
                    JSONArray jsonArray = new JSONArray(resultStr);

                    for (int i=0; i< jsonArray.length(); i++) {
                        // nick_name is read twice, once passed through sanitizeText and once raw.
                        // common_friend_num is optional and defaults to 0; when present it must be
                        // numeric text.
                        FindSpeFriendItem item = new FindSpeFriendItem(CommonUtils.sanitizeText(activity,
                                jsonArray.getJSONObject(i).getString("nick_name")),
                                jsonArray.getJSONObject(i).getString("avatar"),
                                jsonArray.getJSONObject(i).getString("nick_name"), jsonArray.getJSONObject(i)
                                .getString("user_id"), jsonArray.getJSONObject(i).getString("city"),
                                Integer.parseInt(jsonArray.getJSONObject(i).has("common_friend_num")
                                        ? jsonArray.getJSONObject(i).getString("common_friend_num") : "0"),
                                jsonArray.getJSONObject(i).getString("sex"));

                        activity.resultList.add(item);
                    }
                    // Advanced only on success: after page 1 loads, firstVisible becomes 2, and a
                    // failed page leaves it unchanged.
                    pagingState.setFirstVisible(pagingState.getFirstVisible()+1);
                } else if (code.equals("2440")) {
                    // Code 2440 stops paging and shows loaded_finish in the footer; the current
                    // results are kept.
                    pagingState.setRefreshing(false);
                    pagingState.setLoading(false);
                    activity.listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                } else {
                    String msg = resoultJSON.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }

            }
            // Runs for every reply that did not throw, so the adapter matches resultList even
            // after an error toast.
            activity.adapter.setItems(activity.resultList);

            activity.onPageLoaded(pagingState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
