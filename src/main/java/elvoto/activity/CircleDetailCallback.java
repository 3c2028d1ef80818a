/*
 * Parses the server reply for one circle's feed page and applies it to the owning
 * CircleNewsActivity. It writes the card avatar and name, the cover-popup options, a header card
 * row and the news rows into the activity's shared newsItems list, then hands that list to
 * newsAdapter. The ListViewState passed in decides whether this is the first page
 * (getFirstVisible() == 1, which resets the list), and it is advanced after a page with code "0".
 * A circle whose circle_type is 2 takes no rows from this reply; the activity is asked to load
 * from zaker_api_url instead. The title and title buttons are refreshed for every reply that
 * parses without error, and onLoadFinished runs last on every path, including a null result or a
 * failure.
 */
package elvoto.activity;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.ListViewState;
import lww.elvoto.datamodel.NewsPicData;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.datamodel.ReviewListItem;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the activity, the paging state and the circle id given at construction; circleId is copied
 * into the header card and into every news row built from this reply.
 */
class CircleDetailCallback implements HttpCallback {

    final CircleNewsActivity activity;
    private final ListViewState pagingState;
    private final String circleId;

    CircleDetailCallback(final CircleNewsActivity activity,
                         final ListViewState pageInfo,
                         final String circleId) {
        this.activity = activity;
        this.pagingState = pageInfo;
        this.circleId = circleId;
    }

    @Override
    public void onResult(Object result) {
        // Refreshing is cleared before any parsing, so the pull-to-refresh indicator stops even
        // when the reply is null or fails to parse.
        pagingState.setRefreshing(false);
        // These defaults reach setTitleText and updateTitleButtons when the code is neither "0"
        // nor "2440": the title becomes "" and the buttons get permission 2, send_news 1 and
        // circle_type 1. can_talk has no default because it is only read inside the branches that
        // assign it.
        int send_news = 1;
        String circle_name = "";
        int can_talk;
        int permission = 2;
        int circle_type = 1;

        try {
            if (result != null) {
                // The result is cast to String; any other type throws ClassCastException into the
                // catch below, so only onLoadFinished runs.
                JSONObject jsonObject = new JSONObject((String) result);

                String code = jsonObject.getString("code");

                if (code != null && code.equals("0")) {
                    // Pull-to-load is switched back on for each successful page, including after
                    // an earlier "2440" reply ended paging.
                    activity.newsList.setPullLoadEnable(true);
                    String data = jsonObject.getString("data");
                    JSONObject dataJsonObject = new JSONObject(data);
                    activity.myAvatar = dataJsonObject.getString("circle_card_avatar");
                    activity.myNickName = dataJsonObject.getString("circle_card_name");
                    circle_name = dataJsonObject.getString("circle_name");
                    String cover = dataJsonObject.getString("circle_pic");
                    // send_news, can_talk and the other numeric fields arrive as strings and are
                    // parsed here. A non-numeric or missing value throws before the list is
                    // touched, and the whole reply is abandoned.
                    send_news = Integer.parseInt(dataJsonObject.getString("send_news"));
                    can_talk = Integer.parseInt(dataJsonObject.getString("can_talk"));
                    // is_circle_in_circle is optional and defaults to 2; is_relate_circle is
                    // required and read directly as an int.
                    int is_circle_in_circle = (dataJsonObject.has("is_circle_in_circle")) ? dataJsonObject
                            .getInt("is_circle_in_circle") : 2;
                    int is_relate_circle = dataJsonObject.getInt("is_relate_circle");
                    // circle_permission is stored both in the local permission and in
                    // activity.pendingCount. A value of 1 shows the take-photo and gallery entries
                    // of imagePopup below; any other value hides them.
                    activity.pendingCount = permission =
                            Integer.parseInt(dataJsonObject.getString("circle_permission"));

                    //启动更换圈子封面的权限
                    int isAllowModCover = Integer.parseInt(dataJsonObject.getString("isAllowModCover"));

                    String auth = (dataJsonObject.getString("auth"));
                    int islink = Integer.parseInt(dataJsonObject.getString("islink"));
                    String link = dataJsonObject.getString("link");
                    String member_count = dataJsonObject.getString("member_count");
                    // ad_pic is optional and becomes null when absent, and ad_flag defaults to
                    // "2". The "2440" branch reads both fields without defaults.
                    String adPic = (dataJsonObject.has("ad_pic")) ? dataJsonObject
                            .getString("ad_pic") : null;
                    String adFlag = (dataJsonObject.has("ad_flag")) ? dataJsonObject
                            .getString("ad_flag") : "2";

                    // The view-large-image entry is shown regardless of permission, so every
                    // member can at least view the cover.
                    activity.imagePopup.getContentView().findViewById(R.id.look_largeimage).setVisibility(
                            View.VISIBLE);
                    activity.imagePopup.getContentView().findViewById(R.id.lay_by_take_photo).setVisibility(
                            (permission == 1) ? View.VISIBLE : View.GONE);
                    activity.imagePopup.getContentView().findViewById(R.id.lay_by_gallery).setVisibility(
                            (permission == 1) ? View.VISIBLE : View.GONE);

                    // Only the first page resets the list and puts the header card at position 0,
                    // built from the cover, card identity, permission, link, auth and ad fields.
                    // Later pages leave it in place and append after the rows already there.
                    if (pagingState.getFirstVisible() == 1) {
                        activity.newsItems.clear();
                        activity.newsItems.add(new AllNewsItem(0, cover, activity.myAvatar, activity.myNickName,
                                circle_name, circleId, permission,isAllowModCover, islink, link, auth, adPic,
                                adFlag, 0, is_circle_in_circle, is_relate_circle, member_count, 2));
                    }

                    // Any circle_type other than 2 reads the news_info rows from this reply; 2
                    // takes the else branch and loads from an external URL.
                    circle_type = Integer.parseInt(dataJsonObject.getString("circle_type"));
                    if (circle_type != 2) {
                        String newsInfo = dataJsonObject.getString("news_info");
                        JSONArray jsonArray = new JSONArray(newsInfo);

                        // Rows are collected in pageItems and added to newsItems in one step, so a
                        // row that throws leaves none of this page's rows in the list.
                        ArrayList<AllNewsItem> pageItems = new ArrayList<AllNewsItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ArrayList<NewsPicData> lstPicData = new ArrayList<NewsPicData>();
                            ArrayList<ReviewListItem> lstReviewListItem = new ArrayList<ReviewListItem>();
                            ArrayList<PraiseItem> lstPraiseItem = new ArrayList<PraiseItem>();
                            // pic, comment_info and zan_list are each read as a string and
                            // re-parsed as a JSON array; an empty array gives an empty list for
                            // that row.
                            String picJson = jsonArray.getJSONObject(i).getString("pic");
                            String commentInfoJson = jsonArray.getJSONObject(i).getString("comment_info");
                            String zanListJson = jsonArray.getJSONObject(i).getString("zan_list");
                            JSONArray picJsonArray = new JSONArray(picJson);
                            JSONArray zanListJsonArray = new JSONArray(zanListJson);
                            JSONArray commentInfoJsonArray = new JSONArray(commentInfoJson);
                            // Each picture needs id, nid, url and string-encoded thumb_height and
                            // thumb_width; a non-numeric size throws NumberFormatException and
                            // ends the page.
                            for (int j = 0; j < picJsonArray.length(); j++) {
                                lstPicData.add(new NewsPicData(picJsonArray.getJSONObject(j)
                                        .getString("id"), picJsonArray.getJSONObject(j).getString(
                                        "nid"), Integer.parseInt(picJsonArray.getJSONObject(j)
                                        .getString("thumb_height")), Integer.parseInt(picJsonArray
                                        .getJSONObject(j).getString("thumb_width")), picJsonArray
                                        .getJSONObject(j).getString("url")));
                            }
                            for (int j = 0; j < zanListJsonArray.length(); j++) {
                                lstPraiseItem.add(new PraiseItem(zanListJsonArray.getJSONObject(j)
                                        .getString("user_id"), zanListJsonArray.getJSONObject(j)
                                        .getString("nick_name"), zanListJsonArray.getJSONObject(j)
                                        .getString("avatar")));
                            }
                            // Each comment needs all ten string fields plus an integer can_del.
                            for (int j = 0; j < commentInfoJsonArray.length(); j++) {
                                lstReviewListItem.add(new ReviewListItem(commentInfoJsonArray
                                        .getJSONObject(j).getString("comment"),
                                        commentInfoJsonArray.getJSONObject(j).getString(
                                                "comment_time"), commentInfoJsonArray
                                        .getJSONObject(j).getString("from_user_avatar"),
                                        commentInfoJsonArray.getJSONObject(j).getString(
                                                "from_user_nick_name"), commentInfoJsonArray
                                        .getJSONObject(j).getString("from_userid"),
                                        commentInfoJsonArray.getJSONObject(j).getString("id"),
                                        commentInfoJsonArray.getJSONObject(j).getString("news_id"),
                                        commentInfoJsonArray.getJSONObject(j).getString(
                                                "to_user_avatar"), commentInfoJsonArray
                                        .getJSONObject(j).getString("to_user_nick_name"),
                                        commentInfoJsonArray.getJSONObject(j).getString("to_userid"),
                                        commentInfoJsonArray.getJSONObject(j).getInt("can_del")));
                            }
                            // circleId and circle_name come from this callback rather than from
                            // the row, and the row's permission is the circle's circle_permission
                            // read above. flower_id is the only optional row field here and
                            // becomes null when absent; every other key is required.
                            AllNewsItem item = new AllNewsItem((jsonArray.getJSONObject(i)
                                    .getString("add_time")), jsonArray.getJSONObject(i).getString(
                                    "avatar"), circleId, circle_name, jsonArray.getJSONObject(i)
                                    .getString("content"), jsonArray.getJSONObject(i).getString(
                                    "is_firend"), jsonArray.getJSONObject(i).getString("localtion"),
                                    jsonArray.getJSONObject(i).getString("new_pic"), jsonArray
                                    .getJSONObject(i).getString("nick_name"), jsonArray
                                    .getJSONObject(i).getString("nid"), jsonArray.getJSONObject(i)
                                    .getString("user_id"), lstPicData, lstReviewListItem,
                                    lstPraiseItem, jsonArray.getJSONObject(i).getString("do_noticed"),
                                    jsonArray.getJSONObject(i).getString("feedback"), jsonArray
                                    .getJSONObject(i).getString("circle_member_count"), jsonArray
                                    .getJSONObject(i).getString("notice_reply"), jsonArray
                                    .getJSONObject(i).getString("notice_reply_count"), jsonArray
                                    .getJSONObject(i).getString("type"), Integer
                                    .parseInt(jsonArray.getJSONObject(i).getString("comment_count")),
                                    permission,
                                    (jsonArray.getJSONObject(i).has("flower_id")) ? jsonArray
                                            .getJSONObject(i).getString("flower_id") : null,
                                    jsonArray.getJSONObject(i).getString("is_top"), jsonArray
                                    .getJSONObject(i).getString("is_received_flower"),
                                    activity.myNickName, activity.myAvatar,
                                    jsonArray.getJSONObject(i).getInt("zan_num"), jsonArray
                                    .getJSONObject(i).getInt("has_zan"), jsonArray.getJSONObject(i)
                                    .getString("from_user_id"), jsonArray.getJSONObject(i)
                                    .getString("from_user_nick_name"), jsonArray.getJSONObject(i)
                                    .getString("from_user_avatar"), jsonArray.getJSONObject(i)
                                    .getString("from_circle_id"), jsonArray.getJSONObject(i)
                                    .getString("from_circle_name"), jsonArray.getJSONObject(i)
                                    .getString("from_nid"), jsonArray.getJSONObject(i).getInt(
                                    "can_zhuan"), 1, jsonArray.getJSONObject(i).getString(
                                    "web_title"), jsonArray.getJSONObject(i).getString("web_pic"),
                                    jsonArray.getJSONObject(i).getString("web_url"));

                            pageItems.add(item);
                        }
                        // The page's rows are appended after the header and after any rows from
                        // earlier pages.
                        activity.newsItems.addAll(pageItems);

                        // setSubMode gets can_talk only on this path; for circle_type 2 the
                        // adapter mode is left unchanged.
                        activity.newsAdapter.setSubMode(can_talk);
                    } else {

                        // zaker_api_url is read on every page but is stored in pendingKeyword only
                        // on the first page. Later pages pass the stored value on, and
                        // ZakerNewsCallback replaces it with the feed's next_url.
                        String url = dataJsonObject.getString("zaker_api_url");
                        if (pagingState.getFirstVisible() == 1) {
                            activity.pendingKeyword = url;
                        }
                        activity.loadCircleInfo(activity.pendingKeyword);
                    }
                    // This runs for both circle types, so on a first page of circle_type 2 the
                    // adapter receives the header card even though no rows were parsed here.
                    activity.newsAdapter.setItems(activity.newsItems);
                    // The page counter advances only on code "0". For example, a first reply with
                    // getFirstVisible() 1 resets the list and moves the counter to 2, so the next
                    // reply appends.
                    pagingState.setFirstVisible(pagingState.getFirstVisible() + 1);

                } else if (code.equals("2440")) {
                    pagingState.setLoading(false);
                    activity.newsList.getXListViewFooter().setmHintViewText(
                            R.string.loaded_finish);
                    String data = jsonObject.getString("data");
                    JSONObject dataJsonObject = new JSONObject(data);
                    activity.myAvatar = dataJsonObject.getString("circle_card_avatar");
                    activity.myNickName = dataJsonObject.getString("circle_card_name");
                    circle_name = dataJsonObject.getString("circle_name");
                    String cover = dataJsonObject.getString("circle_pic");
                    send_news = Integer.parseInt(dataJsonObject.getString("send_news"));
                    can_talk = Integer.parseInt(dataJsonObject.getString("can_talk"));
                    int is_circle_in_circle = (dataJsonObject.has("is_circle_in_circle")) ? dataJsonObject
                            .getInt("is_circle_in_circle") : 2;
                    permission = Integer.parseInt(dataJsonObject
                            .getString("circle_permission"));
                    int islink = Integer.parseInt(dataJsonObject
                            .getString("islink"));
                    int is_relate_circle = dataJsonObject.getInt("is_relate_circle");
                    String link = dataJsonObject.getString("link");
                    // Unlike the "0" branch, ad_flag and ad_pic are required here; if either is
                    // absent, a JSONException skips the rest of this branch and the title update.
                    String adFlag = dataJsonObject.getString("ad_flag");
                    String adPic = dataJsonObject.getString("ad_pic");
                    String auth = dataJsonObject.getString("auth");

                    activity.imagePopup.getContentView().findViewById(R.id.look_largeimage).setVisibility(
                            View.VISIBLE);
                    activity.imagePopup.getContentView().findViewById(R.id.lay_by_take_photo).setVisibility(
                            (permission == 1) ? View.VISIBLE : View.GONE);
                    activity.imagePopup.getContentView().findViewById(R.id.lay_by_gallery).setVisibility(
                            (permission == 1) ? View.VISIBLE : View.GONE);

                    String member_count = dataJsonObject.getString("member_count");
                    if (pagingState.getFirstVisible() == 1) {
                        activity.newsItems.clear();
                        // The slot that the "0" branch fills with isAllowModCover is fixed to 1
                        // here.
                        activity.newsItems.add(new AllNewsItem(0, cover, activity.myAvatar,activity.myNickName,
                                circle_name, circleId, permission,1, islink, link, auth,
                                adPic, adFlag, 0, is_circle_in_circle, is_relate_circle, member_count, 2));
                    }

                    // setSubMode and setItems run even when the header was not rebuilt, so a later
                    // page ending with this code republishes the existing list.
                    activity.newsAdapter.setSubMode(can_talk);
                    activity.newsAdapter.setItems(activity.newsItems);
                } else if (code.equals("2560")) {
                    // Only a toast is shown; the list is untouched and the title falls back to the
                    // defaults set at the top.
                    ToastUtil.showToast(activity, R.string.thecirclehadbroken, Toast.LENGTH_LONG);

                } else if (code.equals("2580")) {
                    ToastUtil.showToast(activity, R.string.youarenotthiscirclesmember, Toast.LENGTH_LONG);
                    // The title updates below still run on the finishing activity.
                    activity.finish();
                }

                // This runs for every code, including unrecognised ones, using whatever the branch
                // taken assigned or the defaults.
                activity.setTitleText(circle_name);
                activity.updateTitleButtons(permission, send_news, circle_type);
            }
        } catch (Exception e) {
            // Any parse or cast failure is only logged, and the list may already have been reset
            // by that point.
            e.printStackTrace();
        }

        // onLoadFinished sits outside the try, so the loading state is always closed, even for a
        // null result.
        activity.onLoadFinished();
    }
}
