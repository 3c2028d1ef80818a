/*
 * Turns one page of the circle notices response into list items and adds them to the activity's
 * news list. Each call hides the loading dialog and ends the pull-to-refresh state. It then either
 * handles the no-more-data code "2440" or parses the "data" array, building one AllNewsItem per
 * entry from its pictures, praise list and comments plus circle details held by the activity. The
 * ListViewState page number also decides whether to replace or append: page 1 empties the list
 * first, and each fully parsed page advances it by one. activity.finishLoading() ends every call.
 */
package elvoto.activity;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.ListViewState;
import lww.elvoto.datamodel.NewsPicData;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class CirNoticesLoadListener
        implements HttpCallback {
    final CirNoticesActivity activity;
    /**
     * Paging state for the list: its page number decides between replacing and appending, and this
     * callback clears its refreshing and loading flags.
     */
    private final ListViewState listPager;

    CirNoticesLoadListener(CirNoticesActivity activity, ListViewState listPager) {
        this.activity = activity;
        this.listPager = listPager;
    }

    @Override
    public void onResult(Object result) {
        // The dialog and the refresh state are reset before any parsing, so both end even when the
        // result is null or cannot be parsed.
        activity.showLoadingDialog(false, R.string.connecting);
        listPager.setRefreshing(false);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                // Codes other than "0" and "2440" show nothing; only finishLoading runs
                // afterwards.
                if ((code == null) || (!code.equals("0"))) {
                    // "2440" marks the end of the data: loading stops and the footer shows the
                    // loaded_finish text. Pull-to-load stays enabled unless the list is still
                    // empty.
                    if (code.equals("2440")) {
                        listPager.setLoading(false);

                        activity.newsList.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                        // An empty list here means the first page came back empty. The adapter
                        // gets the empty list, pull-to-load is turned off and the nothascirnotices
                        // toast shows for 2000 ms.
                        if (activity.newsItems.size() == 0) {
                            activity.newsItems.clear();
                            activity.newsAdapter.setItems(activity.newsItems);
                            activity.newsList.setPullLoadEnable(false);
                            ToastUtil.showToast(activity, R.string.nothascirnotices, 2000);
                        }
                    }
                } else {
                    String data = json.getString("data");
                    JSONArray picarray = new JSONArray(data);
                    // Page 1 is the value CirNoticesRefreshTask sets before a refresh, so the old
                    // items are dropped and this page replaces them; later pages are appended.
                    // Example: a refresh sets 1, this page clears and fills the list, the counter
                    // becomes 2, and the next page received is appended.
                    if (listPager.getFirstVisible() == 1) {
                        activity.newsItems.clear();
                    }
                    ArrayList<AllNewsItem> pageItems = new ArrayList<AllNewsItem>();
                    for (int i = 0; i < picarray.length(); i++) {
                        ArrayList<NewsPicData> picitems = new ArrayList<NewsPicData>();
                        ArrayList<ReviewListItem> ritems = new ArrayList<ReviewListItem>();
                        ArrayList<PraiseItem> praiseItems = new ArrayList<PraiseItem>();
                        // pic, comment_info and zan_list are read as text, and each is parsed into
                        // its own JSONArray below. If any of the three is missing, the call throws
                        // and the whole page is dropped.
                        String piclist = picarray.getJSONObject(i).getString("pic");
                        String comment = picarray.getJSONObject(i).getString("comment_info");
                        String zan_list = picarray.getJSONObject(i).getString("zan_list");

                        JSONArray picinfo = new JSONArray(piclist);
                        JSONArray zaninfo = new JSONArray(zan_list);
                        JSONArray comminfo = new JSONArray(comment);
                        // Thumbnail height and width arrive as text and go through
                        // Integer.parseInt, so a non-numeric size throws.
                        for (int j = 0; j < picinfo.length(); j++) {
                            picitems.add(new NewsPicData(picinfo.getJSONObject(j).getString("id"),
                                    picinfo.getJSONObject(j).getString("nid"),
                                    Integer.parseInt(picinfo.getJSONObject(j).getString("thumb_height")),
                                    Integer.parseInt(picinfo.getJSONObject(j).getString("thumb_width")),
                                    picinfo.getJSONObject(j).getString("url")));
                        }
                        for (int z = 0; z < zaninfo.length(); z++) {
                            praiseItems.add(new PraiseItem(zaninfo.getJSONObject(z).getString("user_id"),
                                    zaninfo.getJSONObject(z).getString("nick_name"),
                                    zaninfo.getJSONObject(z).getString("avatar")));
                        }

                        // can_del is read with getInt, while every other comment field is kept as
                        // text.
                        for (int k = 0; k < comminfo.length(); k++) {
                            ritems.add(new ReviewListItem(
                                    comminfo.getJSONObject(k).getString("comment"),
                                    comminfo.getJSONObject(k).getString("comment_time"),
                                    comminfo.getJSONObject(k).getString("from_user_avatar"),
                                    comminfo.getJSONObject(k).getString("from_user_nick_name"),
                                    comminfo.getJSONObject(k).getString("from_userid"),
                                    comminfo.getJSONObject(k).getString("id"),
                                    comminfo.getJSONObject(k).getString("news_id"),
                                    comminfo.getJSONObject(k).getString("to_user_avatar"),
                                    comminfo.getJSONObject(k).getString("to_user_nick_name"),
                                    comminfo.getJSONObject(k).getString("to_userid"),
                                    comminfo.getJSONObject(k).getInt("can_del")));
                        }
                        String circleId = picarray.getJSONObject(i).getString("circle_id");
                        // These optional fields fall back to "-1" when absent. flower_id falls
                        // back to null and is_in_circle to 1. Every other key passed to
                        // AllNewsItem is required.
                        String donoticed = picarray.getJSONObject(i).has("do_noticed")
                                ? picarray.getJSONObject(i).getString("do_noticed") : "-1";
                        String feedback = picarray.getJSONObject(i).has("feedback")
                                ? picarray.getJSONObject(i).getString("feedback") : "-1";
                        String circleMemberCount = picarray.getJSONObject(i).has("circle_member_count")
                                ? picarray.getJSONObject(i).getString("circle_member_count") : "-1";
                        String reply = picarray.getJSONObject(i).has("notice_reply")
                                ? picarray.getJSONObject(i).getString("notice_reply") : "-1";
                        String replyCount = picarray.getJSONObject(i).has("notice_reply_count")
                                ? picarray.getJSONObject(i).getString("notice_reply_count") : "-1";
                        String noticeType = picarray.getJSONObject(i).has("type")
                                ? picarray.getJSONObject(i).getString("type") : "-1";

                        String blogId = picarray.getJSONObject(i).has("flower_id")
                                ? picarray.getJSONObject(i).getString("flower_id") : null;

                        // Circle name, permission, card name and card avatar come from the
                        // activity rather than the entry, so every item shares them. comment_count
                        // is parsed from text, while zan_num, has_zan and can_zhuan are read as
                        // ints.
                        AllNewsItem nItem = new AllNewsItem(
                                picarray.getJSONObject(i).getString("add_time"),
                                picarray.getJSONObject(i).getString("avatar"),
                                picarray.getJSONObject(i).getString("circle_id"),
                                activity.circleName,
                                picarray.getJSONObject(i).getString("content"),
                                picarray.getJSONObject(i).getString("is_firend"),
                                picarray.getJSONObject(i).getString("localtion"),
                                picarray.getJSONObject(i).getString("new_pic"),
                                picarray.getJSONObject(i).getString("nick_name"),
                                picarray.getJSONObject(i).getString("nid"),
                                picarray.getJSONObject(i).getString("user_id"),
                                picitems,
                                ritems,
                                praiseItems,
                                donoticed,
                                feedback,
                                circleMemberCount,
                                reply,
                                replyCount,
                                noticeType,
                                Integer.parseInt(picarray.getJSONObject(i).getString("comment_count")),
                                activity.circlePermission,
                                blogId,
                                picarray.getJSONObject(i).getString("is_top"),
                                picarray.getJSONObject(i).getString("is_received_flower"),
                                activity.cardName,
                                activity.cardAvatar,
                                picarray.getJSONObject(i).getInt("zan_num"),
                                picarray.getJSONObject(i).getInt("has_zan"),
                                picarray.getJSONObject(i).getString("from_user_id"),
                                picarray.getJSONObject(i).getString("from_user_nick_name"),
                                picarray.getJSONObject(i).getString("from_user_avatar"),
                                picarray.getJSONObject(i).getString("from_circle_id"),
                                picarray.getJSONObject(i).getString("from_circle_name"),
                                picarray.getJSONObject(i).getString("from_nid"),
                                picarray.getJSONObject(i).getInt("can_zhuan"),
                                picarray.getJSONObject(i).has("is_in_circle")
                                        ? picarray.getJSONObject(i).getInt("is_in_circle") : 1,
                                picarray.getJSONObject(i).getString("web_title"),
                                picarray.getJSONObject(i).getString("web_pic"),
                                picarray.getJSONObject(i).getString("web_url"));
                        pageItems.add(nItem);
                    }
                    // Adding the whole page after the loop and then handing the full list to the
                    // adapter updates the view once per page.
                    activity.newsItems.addAll(pageItems);
                    activity.newsAdapter.setItems(activity.newsItems);
                    // The page number advances only after the whole page parses, so a failed page
                    // leaves it unchanged.
                    listPager.setFirstVisible(listPager.getFirstVisible() + 1);
                }
            } catch (Exception e) {
                // Items parsed before a failure are not added to newsItems, and the adapter is not updated.
                e.printStackTrace();
            }
        }
        // Sits outside the null check and the try, so finishLoading is reached on every call,
        // including a null result, an unhandled code and a parse failure.
        activity.finishLoading();
    }
}
