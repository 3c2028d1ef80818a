/*
 * Parses one news-feed page reply for HotNewsActivity into AllNewsItem objects, each carrying its
 * pictures, comments and praises. The refreshing flag in the shared ListViewState is cleared
 * before parsing, and the page number advances only after a page is shown. A code "0" reply fills
 * or extends newsList. Code "2440" turns loading off, which HotNewsLoadMoreTask reads so it stops
 * requesting pages. onLoadFinished closes every call.
 */
package elvoto.activity;

import java.util.ArrayList;
import java.util.List;

import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.ListViewState;
import lww.elvoto.datamodel.NewsPicData;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class HotNewsResponseHandler implements HttpCallback {
    final HotNewsActivity activity;
    /**
     * The paging state given at construction. This handler updates its refreshing flag, its
     * loading flag and its page number.
     */
    private final ListViewState paging;

    HotNewsResponseHandler(HotNewsActivity activity, ListViewState paging) {
        this.activity = activity;
        this.paging = paging;
    }

    @Override
    public void onResult(Object result) {
                // Cleared before anything can fail, so a null reply, an error code or a parse
                // exception all release the guard that HotNewsRefreshTask and HotNewsLoadMoreTask
                // check before starting a load.
                paging.setRefreshing(false);

                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject((String) result);

                        // getString throws when the reply has no code key. The catch below then
                        // logs it, and only onLoadFinished follows.
                        String code = jsonObj.getString("code");
                        if (code != null && code.equals("0")) {
                            String datanews = jsonObj.getString("data");
                            JSONArray arrnum = new JSONArray(datanews);

                            // getFirstVisible is the page number, and 1 means a refresh. Only then
                            // is the old list dropped; later pages append. Entries are collected
                            // first, so an item that throws leaves the list as it was, with no
                            // setItems and no page increment.
                            List<AllNewsItem> pageItems = new ArrayList<AllNewsItem>();

                            for (int i = 0; i < arrnum.length(); i++) {
                                ArrayList<NewsPicData> picitem = new ArrayList<NewsPicData>();

                                ArrayList<ReviewListItem> reviewList = new ArrayList<ReviewListItem>();
                                ArrayList<PraiseItem> praiseList = new ArrayList<PraiseItem>();

                                // pic, comment_info and zan_list are each read as strings and
                                // parsed again as arrays. Each must hold JSON array text, or the
                                // parse throws and the whole page is dropped.
                                String strPic = arrnum.getJSONObject(i).getString("pic");
                                String strComment = arrnum.getJSONObject(i).getString("comment_info");
                                String strZanList = arrnum.getJSONObject(i).getString("zan_list");

                                JSONArray picArr = new JSONArray(strPic);
                                JSONArray zanArr = new JSONArray(strZanList);
                                JSONArray commentArr = new JSONArray(strComment);

                                // thumb_height and thumb_width arrive as strings and go through
                                // Integer.parseInt. A value such as "120" becomes 120, while a
                                // non-numeric value throws NumberFormatException, which discards
                                // the page.
                                for (int l = 0; l < picArr.length(); l++) {
                                    picitem.add(new NewsPicData(picArr
                                            .getJSONObject(l).getString("id"), picArr
                                            .getJSONObject(l).getString("nid"), Integer
                                            .parseInt(picArr.getJSONObject(l)
                                                    .getString("thumb_height")), Integer
                                            .parseInt(picArr.getJSONObject(l)
                                                    .getString("thumb_width")), picArr
                                            .getJSONObject(l).getString("url")));
                                }

                                // Each praise entry needs user_id, nick_name and avatar. A missing
                                // key throws.
                                for (int m = 0; m < zanArr.length(); m++) {
                                    praiseList.add(new PraiseItem(zanArr
                                            .getJSONObject(m).getString("user_id"), zanArr
                                            .getJSONObject(m).getString("nick_name"), zanArr
                                            .getJSONObject(m).getString("avatar")));
                                }

                                // Each comment entry needs all ten string keys plus can_del, which
                                // is read with getInt. Any missing key abandons the page.
                                for (int k = 0; k < commentArr.length(); k++) {
                                    reviewList.add(new ReviewListItem(commentArr
                                            .getJSONObject(k).getString("comment"), commentArr
                                            .getJSONObject(k).getString("comment_time"), commentArr
                                            .getJSONObject(k).getString("from_user_avatar"), commentArr
                                            .getJSONObject(k).getString("from_user_nick_name"), commentArr
                                            .getJSONObject(k).getString("from_userid"), commentArr
                                            .getJSONObject(k).getString("id"), commentArr
                                            .getJSONObject(k).getString("news_id"), commentArr
                                            .getJSONObject(k).getString("to_user_avatar"), commentArr
                                            .getJSONObject(k).getString("to_user_nick_name"), commentArr
                                            .getJSONObject(k).getString("to_userid"), commentArr
                                            .getJSONObject(k).getInt("can_del")));
                                }

                                String circle_id = arrnum.getJSONObject(i).getString("circle_id");

                                // This and the five optional fields that follow (feedback,
                                // circle_member_count, notice_reply, notice_reply_count, type)
                                // fall back to the string "-1" when the key is absent. A present
                                // key is taken as its string value.
                                String do_noticed;
                                if (arrnum.getJSONObject(i).has("do_noticed")) {
                                    do_noticed=arrnum.getJSONObject(i).getString("do_noticed");
                                }
                                else {
                                    do_noticed="-1";
                                }

                                String feedback;
                                if (arrnum.getJSONObject(i).has("feedback")) {
                                    feedback=arrnum.getJSONObject(i).getString("feedback");
                                }
                                else {
                                    feedback="-1";
                                }

                                String circle_member_count;
                                if (arrnum.getJSONObject(i).has("circle_member_count")) {
                                    circle_member_count=arrnum.getJSONObject(i).getString("circle_member_count");
                                }
                                else {
                                    circle_member_count="-1";
                                }



                                String notice_reply;
                                if (arrnum.getJSONObject(i).has("notice_reply")) {
                                    notice_reply=arrnum.getJSONObject(i).getString("notice_reply");
                                }
                                else {
                                    notice_reply="-1";
                                }



                                String notice_reply_count;
                                if (arrnum.getJSONObject(i).has("notice_reply_count")) {
                                    notice_reply_count=arrnum.getJSONObject(i).getString("notice_reply_count");
                                }
                                else {
                                    notice_reply_count="-1";
                                }

                                String type;
                                if (arrnum.getJSONObject(i).has("type")) {
                                    type=arrnum.getJSONObject(i).getString("type");
                                }
                                else {
                                    type="-1";
                                }

                                // Every key read here except flower_id is required. flower_id
                                // becomes null rather than "-1" when absent. Keys must match the
                                // server text exactly as written, including is_firend and
                                // localtion. comment_count and circle_permission are strings
                                // parsed to int, while zan_num, has_zan, can_zhuan, can_zhuan,
                                // is_in_circle are read directly with getInt.
                                AllNewsItem item = new AllNewsItem(arrnum
                                        .getJSONObject(i).getString("add_time"), arrnum
                                        .getJSONObject(i).getString("avatar"), arrnum
                                        .getJSONObject(i).getString("circle_id"), arrnum
                                        .getJSONObject(i).getString("circle_name"), arrnum
                                        .getJSONObject(i).getString("content"), arrnum
                                        .getJSONObject(i).getString("is_firend"), arrnum
                                        .getJSONObject(i).getString("localtion"), arrnum
                                        .getJSONObject(i).getString("new_pic"), arrnum
                                        .getJSONObject(i).getString("nick_name"), arrnum
                                        .getJSONObject(i).getString("nid"), arrnum
                                        .getJSONObject(i).getString("user_id"), picitem, reviewList,
                                        praiseList, do_noticed, feedback,circle_member_count,notice_reply,notice_reply_count,type,
                                        Integer.parseInt(arrnum.getJSONObject(i)
                                                .getString("comment_count")), Integer
                                        .parseInt(arrnum.getJSONObject(i).getString(
                                                "circle_permission")), arrnum.getJSONObject(i)
                                        .has("flower_id") ? arrnum.getJSONObject(i).getString("flower_id") : null, arrnum.getJSONObject(i).getString("is_top"),arrnum.getJSONObject(i).getString("is_received_flower"),arrnum.getJSONObject(i).getString("my_nickname"),arrnum.getJSONObject(i).getString("my_avatar"),arrnum.getJSONObject(i).getInt("zan_num"),arrnum.getJSONObject(i).getInt("has_zan"),arrnum.getJSONObject(i).getString("from_user_id"),arrnum.getJSONObject(i).getString("from_user_nick_name"),arrnum.getJSONObject(i).getString("from_user_avatar"),arrnum.getJSONObject(i).getString("from_circle_id"),arrnum.getJSONObject(i).getString("from_circle_name"),arrnum.getJSONObject(i).getString("from_nid"),arrnum.getJSONObject(i).getInt("can_zhuan"),arrnum.getJSONObject(i).getInt("is_in_circle"),arrnum.getJSONObject(i).getString("web_title"),arrnum.getJSONObject(i).getString("web_pic"),arrnum.getJSONObject(i).getString("web_url"));

                                pageItems.add(item);
                            }

                            if (paging.getFirstVisible() == 1) {
                                activity.newsList.clear();
                            }
                            // On later pages the new items follow the existing ones in reply
                            // order.
                            activity.newsList.addAll(pageItems);

                            // The adapter is handed the activity's own newsList each time, not a
                            // separate page list.
                            activity.adapter.setItems(activity.newsList);
                            // Example: a refresh sets the page to 1, and a successful reply moves
                            // it to 2. The next load-more then works from 2, and success moves it
                            // to 3. A failed page leaves the number where it was.
                            paging.setFirstVisible(paging.getFirstVisible() + 1);
                        } else if (code.equals("2440")) {
                            // With loading false, the next HotNewsLoadMoreTask run shows the
                            // loaded_finish hint instead of calling loadNews.
                            paging.setLoading(false);
                            activity.listView.getXListViewFooter().setmHintViewText(0);
                            // Example: with one item or none left, the list is emptied, shown
                            // empty and pull-load is disabled. With five items, the list stays as
                            // it is. Any other code only leads to onLoadFinished.
                            if (activity.newsList.size()<= 1) {
                                activity.newsList.clear();
                                activity.adapter.setItems(activity.newsList);
                                activity.listView.setPullLoadEnable(false);
                            }
                        }
                    } catch (Exception e) {
                        // A failed parse leaves newsList, the adapter and the page number
                        // unchanged.
                        e.printStackTrace();
                    }
                }

                // Reached after a null reply, every code and every caught exception.
                activity.onLoadFinished();
    }
}
