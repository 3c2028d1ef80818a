/*
 * Handles the server reply for one page of the news feed shown by AllNewsActivity. It parses the
 * JSON, builds AllNewsItem objects with their pictures, praises and comments, and writes them into
 * the activity's newsItems list and adapter. The loader's getFirstVisible counter acts as the page
 * number. A reply for page 1 replaces the list behind a fresh header item, and later pages are
 * appended. For list type 1 the page sits one level deeper in the reply, and an unread count is
 * broadcast first. Refreshing is stopped before parsing, and activity.onLoadFinished() runs at the
 * end whatever happens.
 */
package elvoto.activity;

import android.content.Intent;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.ListViewState;
import lww.elvoto.datamodel.NewsPicData;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance handles one reply. listType picks the reply layout and the header's type, and the
 * loader's page counter is read and advanced here.
 */
class AllNewsLoadCallback implements HttpCallback {
    final AllNewsActivity activity;
    /**
     * Holds the page counter (getFirstVisible) and the refreshing and loading flags that this
     * callback resets.
     */
    private final ListViewState loader;
    /**
     * A value of 1 selects the nested reply with an unread count. A value of 3 gives the header
     * type 1, and any other value gives type 2.
     */
    private final int listType;

    AllNewsLoadCallback(AllNewsActivity activity, ListViewState loader, int listType) {
        this.activity = activity;
        this.loader = loader;
        this.listType = listType;
    }

    @Override
    public void onResult(Object result) {
        // Refreshing is stopped before anything else, so it ends even when the reply is null or
        // fails to parse.
        loader.setRefreshing(false);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                // Only code "0" fills the list, and code "2440" marks the end of data. Any other
                // code changes nothing but still reaches onLoadFinished.
                if (code != null && code.equals("0")) {
                    // Paging is re-enabled here, before the page is parsed, so it stays enabled
                    // even if an item below throws.
                    activity.newsListView.setPullLoadEnable(true);
                    JSONArray array = null;
                    // Stays 2 when listType is not 1. It is passed only to the header item.
                    int is_show_hotnews = 2;
                    if (listType == 1) {
                        String str = json.getString("data");
                        JSONObject objMessage = new JSONObject(str);
                        // unread is read as a string and parsed, so a non-numeric value throws and
                        // drops the whole page before any broadcast.
                        int unread = Integer.parseInt(objMessage.getString("unread"));
                        is_show_hotnews = objMessage.getInt("is_show_hotnews");

                        // The unread count is broadcast before the items are parsed, so it goes
                        // out even if a later item throws.
                        Intent intent = new Intent("cn.wec.circle.unread");
                        intent.putExtra("unread", unread);
                        activity.sendBroadcast(intent);
                        String pageData = objMessage.getString("data");
                        array = new JSONArray(pageData);
                    } else {
                        String pageData = json.getString("data");
                        array = new JSONArray(pageData);
                    }

                    // getFirstVisible() of 1 marks the first page. The list is cleared and
                    // restarted with a placeholder header item, while later pages only append.
                    // Items are collected first, so an item that throws leaves the list as it was.
                    ArrayList<AllNewsItem> pageItems = new ArrayList<AllNewsItem>();
                    if (loader.getFirstVisible() == 1) {
                        // rebuild the list with the header item first
                        int topSortIndex = 0;
                        // The new header keeps the sortIndex of the current first item, which is
                        // the old header, and gets 0 when the list is empty. For example, a first
                        // item with sortIndex 5 gives a header with sortIndex 5.
                        if (activity.newsItems.size() > 0) {
                            topSortIndex = activity.newsItems.get(0).sortIndex;
                        }
                        // listType 3 gives header type 1. Every other list type, including 1,
                        // gives 2.
                        int type = listType == 3 ? 1 : 2;
                        pageItems.add(new AllNewsItem(0, UserSession
                                .getInstance().personBgUrl, UserSession.getInstance().avatar,
                                UserSession.getInstance().nickName, "", "1",
                                type, 1, -1, null, "-1", null, "-1",
                                topSortIndex, 2, 2, "", is_show_hotnews));
                    }
                    // Each element must carry pic, comment_info and zan_list as strings holding
                    // JSON arrays. A missing key or a malformed array throws and drops the page.
                    for (int i = 0; i < array.length(); i++) {
                        ArrayList<NewsPicData> newspicdata = new ArrayList<NewsPicData>();
                        ArrayList<ReviewListItem> comments = new ArrayList<ReviewListItem>();
                        ArrayList<PraiseItem> praises = new ArrayList<PraiseItem>();
                        String pic = array.getJSONObject(i).getString("pic");
                        String comment = array.getJSONObject(i).getString(
                                "comment_info");
                        String zan = array.getJSONObject(i).getString("zan_list");
                        JSONArray picArray = new JSONArray(pic);
                        JSONArray zanArray = new JSONArray(zan);
                        JSONArray commentArray = new JSONArray(comment);
                        // thumb_height and thumb_width arrive as strings and are parsed to int, so
                        // a non-numeric size throws.
                        for (int j = 0; j < picArray.length(); j++) {
                            newspicdata.add(new NewsPicData(picArray
                                    .getJSONObject(j).getString("id"), picArray
                                    .getJSONObject(j).getString("nid"), Integer
                                    .parseInt(picArray.getJSONObject(j)
                                            .getString("thumb_height")), Integer
                                    .parseInt(picArray.getJSONObject(j)
                                            .getString("thumb_width")), picArray
                                    .getJSONObject(j).getString("url")));
                        }
                        for (int j = 0; j < zanArray.length(); j++) {
                            praises.add(new PraiseItem(zanArray.getJSONObject(j)
                                    .getString("user_id"), zanArray
                                    .getJSONObject(j).getString("nick_name"),
                                    zanArray.getJSONObject(j).getString("avatar")));
                        }
                        // can_del is the only comment field read as an int. The rest are read as
                        // strings.
                        for (int j = 0; j < commentArray.length(); j++) {
                            comments.add(new ReviewListItem(commentArray
                                    .getJSONObject(j).getString("comment"),
                                    commentArray.getJSONObject(j).getString(
                                            "comment_time"), commentArray
                                    .getJSONObject(j).getString(
                                            "from_user_avatar"), commentArray
                                    .getJSONObject(j).getString(
                                            "from_user_nick_name"), commentArray
                                    .getJSONObject(j).getString("from_userid"),
                                    commentArray.getJSONObject(j).getString(
                                            "id"), commentArray.getJSONObject(j)
                                    .getString("news_id"), commentArray
                                    .getJSONObject(j).getString(
                                            "to_user_avatar"), commentArray
                                    .getJSONObject(j).getString(
                                            "to_user_nick_name"), commentArray
                                    .getJSONObject(j).getString("to_userid"),
                                    commentArray.getJSONObject(j).getInt(
                                            "can_del")));
                        }
                        String circleId = array.getJSONObject(i).getString(
                                "circle_id");
                        // Optional fields default to "-1" when the key is absent, and flower_id
                        // defaults to null. Any other missing field throws and ends the page.
                        // No item of the page reaches the list, and the adapter and page counter
                        // are not updated.
                        String doNoticed = array.getJSONObject(i).has("do_noticed") ? array.getJSONObject(
                                i).getString("do_noticed") : "-1";
                        String feedback = array.getJSONObject(i).has("feedback") ? array.getJSONObject(
                                i).getString("feedback") : "-1";
                        String circleMemCount = array.getJSONObject(i).has("circle_member_count") ? array.getJSONObject(
                                i).getString("circle_member_count") : "-1";
                        String noticeReply = array.getJSONObject(i).has("notice_reply") ? array.getJSONObject(
                                i).getString("notice_reply") : "-1";
                        String noticeReplyCount = array.getJSONObject(i).has("notice_reply_count") ? array.getJSONObject(
                                i).getString("notice_reply_count") : "-1";
                        String newsType = array.getJSONObject(i).has("type") ? array.getJSONObject(
                                i).getString("type") : "-1";
                        // Required keys are read with getString or getInt, and comment_count and
                        // circle_permission are parsed from strings. The constant 1 after
                        // can_zhuan is passed for every item.
                        AllNewsItem item = new AllNewsItem(
                                array.getJSONObject(i).getString("add_time"),
                                array.getJSONObject(i).getString("avatar"),
                                array.getJSONObject(i).getString("circle_id"),
                                array.getJSONObject(i).getString("circle_name"),
                                array.getJSONObject(i).getString("content"),
                                array.getJSONObject(i).getString("is_firend"),
                                array.getJSONObject(i).getString("localtion"),
                                array.getJSONObject(i).getString("new_pic"),
                                array.getJSONObject(i).getString("nick_name"),
                                array.getJSONObject(i).getString("nid"),
                                array.getJSONObject(i).getString("user_id"),
                                newspicdata,
                                comments,
                                praises,
                                doNoticed, feedback, circleMemCount, noticeReply, noticeReplyCount, newsType,
                                Integer.parseInt(array.getJSONObject(i).getString("comment_count")),
                                Integer.parseInt(array.getJSONObject(i).getString("circle_permission")),
                                array.getJSONObject(i).has("flower_id") ? array.getJSONObject(
                                        i).getString("flower_id") : null,
                                array.getJSONObject(i).getString("is_top"),
                                array.getJSONObject(i).getString("is_received_flower"),
                                array.getJSONObject(i).getString("my_nickname"),
                                array.getJSONObject(i).getString("my_avatar"),
                                array.getJSONObject(i).getInt("zan_num"),
                                array.getJSONObject(i).getInt("has_zan"),
                                array.getJSONObject(i).getString("from_user_id"),
                                array.getJSONObject(i).getString("from_user_nick_name"),
                                array.getJSONObject(i).getString("from_user_avatar"),
                                array.getJSONObject(i).getString("from_circle_id"),
                                array.getJSONObject(i).getString("from_circle_name"),
                                array.getJSONObject(i).getString("from_nid"),
                                array.getJSONObject(i).getInt("can_zhuan"), 1,
                                array.getJSONObject(i).getString("web_title"),
                                array.getJSONObject(i).getString("web_pic"),
                                array.getJSONObject(i).getString("web_url")
                        );
                        pageItems.add(item);
                    }
                    // This repeats the page-1 test from above while the counter is still
                    // unchanged, so the clear matches the header that was added.
                    if (loader.getFirstVisible() == 1) {
                        activity.newsItems.clear();
                    }
                    activity.newsItems.addAll(pageItems);
                    // The adapter gets the activity's own list after the merge.
                    activity.newsAdapter.setItems(activity.newsItems);
                    // The counter advances only after a page succeeds, for example from 1 to 2, so
                    // the next reply appends instead of replacing. A failed page leaves the
                    // counter unchanged.
                    loader.setFirstVisible(loader.getFirstVisible() + 1);
                } else if (code.equals("2440")) {
                    loader.setLoading(false);
                    activity.newsListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                    // With at most one item (only a header, or nothing), the list is rebuilt as a
                    // header plus an AllNewsItem(4), and pull loading is turned off. The header
                    // has sortIndex 0 and last argument 2.
                    if (activity.newsItems.size() <= 1) {
                        activity.newsItems.clear();
                        int type = listType == 3 ? 1 : 2;
                        activity.newsItems.add(new AllNewsItem(0, UserSession
                                .getInstance().personBgUrl, UserSession.getInstance().avatar,
                                UserSession.getInstance().nickName, "", "1",
                                type, 1, -1, null, "-1", null, "-1",
                                0, 2, 2, "", 2));
                        activity.newsItems.add(new AllNewsItem(4));
                        activity.newsAdapter.setItems(activity.newsItems);
                        activity.newsListView.setPullLoadEnable(false);
                    }
                }
            } catch (Exception e) {
                // Any exception, from parsing or from a missing key, is only logged. No item of
                // the failing page is shown.
                e.printStackTrace();
            }
        }
        // Runs on every path, including a null result and a caught exception.
        activity.onLoadFinished();
    }
}
