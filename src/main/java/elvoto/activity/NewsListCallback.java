/*
 * Parses a page of news rows that can span several circles, since each row carries its own
 * circle_id, circle_name and circle_permission. The rows are appended to
 * CircleNewsActivity.newsItems, and the list is then handed to newsAdapter. The card identity
 * comes from UserSession rather than from the reply. The ListViewState passed in marks the first
 * page (getFirstVisible() == 1), where the list is cleared and a header card built from the
 * session is inserted; each page with code "0" advances that counter and decides whether more
 * pages can load. The title buttons are set to fixed values, and onLoadFinished runs last on every
 * path.
 */
package elvoto.activity;


import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.ListViewState;
import lww.elvoto.datamodel.NewsPicData;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import android.view.View;
import android.widget.Toast;

/**
 * Unlike CircleDetailCallback, this callback takes no circle id; all circle data comes from the
 * individual rows.
 */
class NewsListCallback implements HttpCallback {

    final CircleNewsActivity activity;
    private final ListViewState pagingState;

    NewsListCallback(final CircleNewsActivity activity, final ListViewState pageInfo) {
        this.activity = activity;
        pagingState = pageInfo;
    }

    @Override
    public void onResult(Object result) {
        // The session avatar and nickname are assigned before parsing, so the header card and
        // every row carry them as the current user's identity.
        activity.myAvatar = UserSession.getInstance().avatar;
        activity.myNickName = UserSession.getInstance().nickName;
        // Refreshing stops before parsing, so the indicator clears even if the reply is null or
        // malformed.
        pagingState.setRefreshing(false);
        // Only the view-large-image entry is made visible; the take-photo and gallery entries are
        // left as they were.
        activity.imagePopup.getContentView().findViewById(R.id.look_largeimage).setVisibility(View.VISIBLE);

        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                String code = jsonObject.getString("code");

                if (code != null && code.equals("0")) {
                    activity.newsList.setPullLoadEnable(true);
                    String data = jsonObject.getString("data");
                    // Here data is a bare array of rows, not an object holding circle fields as in
                    // the circle detail reply.
                    JSONArray jsonArray = new JSONArray(data);
                    // On the first page, the header's permission slot is 1 when activity.mode is 3
                    // and 2 otherwise, and its member label comes from the c_members string.
                    if (pagingState.getFirstVisible() == 1) {
                        activity.newsItems.clear(); // 清空之前的数据，重新更新界面

                        // 圈子名片
                        activity.newsItems.add(new AllNewsItem(0, UserSession.getInstance().personBgUrl,
                                UserSession.getInstance().avatar, UserSession.getInstance().nickName,
                                "", "1", (activity.mode == 3) ? 1 : 2, 1, -1, null,
                                "-1", null, "-1", 0, 2, 2,
                                activity.getString(R.string.c_members), 2));
                    }

                    // This decides whether more pages can be loaded, from the row count. For
                    // example, with a page size of 10, a page of 10 rows keeps loading on and a
                    // page of 7 turns it off. It is set before the rows are parsed, so a failing
                    // row does not undo it.
                    pagingState.setLoading(jsonArray.length() >= pagingState.getPageSize());
                    // Any missing key or bad number in a row throws out of this loop. Rows are
                    // collected first, so none reach newsItems, and setItems and the page advance
                    // below are skipped.
                    ArrayList<AllNewsItem> pageItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArrayList<NewsPicData> lstPicData = new ArrayList<>();
                        ArrayList<ReviewListItem> lstReviewListItem = new ArrayList<>();
                        ArrayList<PraiseItem> lstPraiseItem = new ArrayList<>();
                        // pic, comment_info and zan_list are JSON strings that are parsed again as
                        // arrays; an empty array gives an empty list.
                        String picJson = jsonArray.getJSONObject(i).getString("pic");
                        String commentInfoJson = jsonArray.getJSONObject(i).getString("comment_info");
                        String zanListJson = jsonArray.getJSONObject(i).getString("zan_list");

                        JSONArray picJsonArray = new JSONArray(picJson);
                        JSONArray zanListJsonArray = new JSONArray(zanListJson);
                        JSONArray commentInfoJsonArray = new JSONArray(commentInfoJson);
                        // thumb_height and thumb_width are parsed from strings, and a non-numeric
                        // value throws and ends the page.
                        for (int j = 0; j < picJsonArray.length(); j++) {
                            lstPicData.add(new NewsPicData(
                                    picJsonArray.getJSONObject(j).getString("id"),
                                    picJsonArray.getJSONObject(j).getString("nid"),
                                    Integer.parseInt(picJsonArray.getJSONObject(j).getString(
                                            "thumb_height")),
                                    Integer.parseInt(picJsonArray.getJSONObject(j).getString(
                                            "thumb_width")),
                                    picJsonArray.getJSONObject(j).getString("url")));
                        }
                        for (int j = 0; j < zanListJsonArray.length(); j++) {
                            lstPraiseItem.add(new PraiseItem(zanListJsonArray.getJSONObject(j)
                                    .getString("user_id"), zanListJsonArray.getJSONObject(j)
                                    .getString("nick_name"), zanListJsonArray.getJSONObject(j)
                                    .getString("avatar")));
                        }
                        // can_del is the only comment field read as an int; the other ten are
                        // strings.
                        for (int j = 0; j < commentInfoJsonArray.length(); j++) {
                            lstReviewListItem.add(new ReviewListItem(commentInfoJsonArray
                                    .getJSONObject(j).getString("comment"), commentInfoJsonArray
                                    .getJSONObject(j).getString("comment_time"), commentInfoJsonArray
                                    .getJSONObject(j).getString("from_user_avatar"),
                                    commentInfoJsonArray.getJSONObject(j).getString(
                                            "from_user_nick_name"), commentInfoJsonArray
                                    .getJSONObject(j).getString("from_userid"),
                                    commentInfoJsonArray.getJSONObject(j).getString("id"),
                                    commentInfoJsonArray.getJSONObject(j).getString("news_id"),
                                    commentInfoJsonArray.getJSONObject(j).getString("to_user_avatar"),
                                    commentInfoJsonArray.getJSONObject(j).getString(
                                            "to_user_nick_name"), commentInfoJsonArray
                                    .getJSONObject(j).getString("to_userid"),
                                    commentInfoJsonArray.getJSONObject(j).getInt("can_del")));
                        }

                        String circle_id = jsonArray.getJSONObject(i).getString("circle_id");
                        // do_noticed, feedback, circle_member_count, notice_reply,
                        // notice_reply_count and type are optional here and default to "-1";
                        // CircleDetailCallback requires them.
                        String do_noticed = (jsonArray.getJSONObject(i).has("do_noticed")) ? jsonArray
                                .getJSONObject(i).getString("do_noticed") : "-1";
                        String feedback = (jsonArray.getJSONObject(i).has("feedback")) ? jsonArray
                                .getJSONObject(i).getString("feedback") : "-1";
                        String circle_member_count = (jsonArray.getJSONObject(i).has(
                                "circle_member_count")) ? jsonArray.getJSONObject(i).getString(
                                "circle_member_count") : "-1";
                        String notice_reply = (jsonArray.getJSONObject(i).has("notice_reply")) ? jsonArray
                                .getJSONObject(i).getString("notice_reply") : "-1";
                        String notice_reply_count = (jsonArray.getJSONObject(i).has(
                                "notice_reply_count")) ? jsonArray.getJSONObject(i).getString(
                                "notice_reply_count") : "-1";
                        String type = (jsonArray.getJSONObject(i).has("type")) ? jsonArray
                                .getJSONObject(i).getString("type") : "-1";
                        // Each row uses its own circle_id, circle_name and string-encoded
                        // circle_permission. flower_id becomes null when absent, and the remaining
                        // keys are required.
                        AllNewsItem item = new AllNewsItem((jsonArray.getJSONObject(i)
                                .getString("add_time")), jsonArray.getJSONObject(i).getString("avatar"),
                                jsonArray.getJSONObject(i).getString("circle_id"),
                                jsonArray.getJSONObject(i).getString("circle_name"),
                                jsonArray.getJSONObject(i).getString("content"),
                                jsonArray.getJSONObject(i).getString("is_firend"),
                                jsonArray.getJSONObject(i).getString("localtion"),
                                jsonArray.getJSONObject(i).getString("new_pic"),
                                jsonArray.getJSONObject(i).getString("nick_name"),
                                jsonArray.getJSONObject(i).getString("nid"),
                                jsonArray.getJSONObject(i).getString("user_id"), lstPicData,
                                lstReviewListItem, lstPraiseItem, do_noticed, feedback,
                                circle_member_count, notice_reply, notice_reply_count, type,
                                Integer.parseInt(jsonArray.getJSONObject(i).getString(
                                        "comment_count")),
                                Integer.parseInt(jsonArray.getJSONObject(i).getString(
                                        "circle_permission")),
                                (jsonArray.getJSONObject(i).has("flower_id")) ? jsonArray
                                        .getJSONObject(i).getString("flower_id") : null,
                                jsonArray.getJSONObject(i).getString("is_top"),
                                jsonArray.getJSONObject(i).getString("is_received_flower"),
                                activity.myNickName, activity.myAvatar,
                                jsonArray.getJSONObject(i).getInt("zan_num"),
                                jsonArray.getJSONObject(i).getInt("has_zan"),
                                jsonArray.getJSONObject(i).getString("from_user_id"),
                                jsonArray.getJSONObject(i).getString("from_user_nick_name"),
                                jsonArray.getJSONObject(i).getString("from_user_avatar"),
                                jsonArray.getJSONObject(i).getString("from_circle_id"),
                                jsonArray.getJSONObject(i).getString("from_circle_name"),
                                jsonArray.getJSONObject(i).getString("from_nid"),
                                jsonArray.getJSONObject(i).getInt("can_zhuan"), 1, jsonArray
                                .getJSONObject(i).getString("web_title"), jsonArray
                                .getJSONObject(i).getString("web_pic"), jsonArray
                                .getJSONObject(i).getString("web_url"));
                        pageItems.add(item);
                    }
                    // The rows follow the header card on the first page and the earlier rows on
                    // later pages.
                    activity.newsItems.addAll(pageItems);

                    activity.newsAdapter.setItems(activity.newsItems);
                    // The page counter advances only after a page with code "0" has been fully
                    // parsed.
                    pagingState.setFirstVisible(pagingState.getFirstVisible() + 1);
                } else if (code.equals("2440")) {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_LONG);
                    pagingState.setLoading(false);
                    activity.newsList.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                }
                // The title buttons get fixed values for every code that parses, since this list
                // is not tied to one circle's permissions.
                activity.updateTitleButtons(1, 1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs outside the result check, so loading is finished even for a null result.
        activity.onLoadFinished();

    }
}
