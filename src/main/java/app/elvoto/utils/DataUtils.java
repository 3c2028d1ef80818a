/*
 * Turns JSON objects from the news detail and comment responses into data-model objects. opt
 * accessors are used throughout, so a missing key yields a default instead of an exception.
 * parseNewsImage is the only method that can throw, when an array entry is not an object. Callers
 * combine the results by filling the empty lists in the item from parseNewsDetailItem with the
 * outputs of the other two methods.
 */
package app.elvoto.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.NewsPicData;
import lww.elvoto.datamodel.ReviewListItem;

/**
 * 新鲜事详情(News/GetNewsDetail)的解析。字段放进 AllNewsItem 的方式与列表页(HotNewsResponseHandler)
 * 用的长构造方法相同。
 */
public class DataUtils {

	/**
	 * 解析 data.news。图片、赞和评论列表是空表，由调用方填。列表页才有的字段缺省时，通知相关的取 "-1"，
	 * flower_id 取 null，其它文字取 ""、数字取 0。
	 */
	public static AllNewsItem parseNewsDetailItem(JSONObject news) {
		// The three new lists are separate instances, so filling one does not affect the others;
		// their order in the constructor decides which list gets pictures, likes and comments.
		return new AllNewsItem(news.optString("add_time"), news.optString("avatar"),
				news.optString("circle_id"), news.optString("circle_name"), news.optString("content"),
				news.optString("is_firend"), news.optString("localtion"), news.optString("new_pic"),
				news.optString("nick_name"), news.optString("nid"), news.optString("user_id"),
				new ArrayList(), new ArrayList(), new ArrayList(),
				news.optString("do_noticed", "-1"), news.optString("feedback", "-1"),
				news.optString("circle_member_count", "-1"), news.optString("notice_reply", "-1"),
				news.optString("notice_reply_count", "-1"), news.optString("type", "-1"),
				news.optInt("comment_count"), news.optInt("circle_permission"),
				news.has("flower_id") ? news.optString("flower_id") : null, news.optString("is_top"),
				news.optString("is_received_flower"), news.optString("my_nickname"),
				news.optString("my_avatar"), news.optInt("zan_num"), news.optInt("has_zan"),
				news.optString("from_user_id"), news.optString("from_user_nick_name"),
				news.optString("from_user_avatar"), news.optString("from_circle_id"),
				news.optString("from_circle_name"), news.optString("from_nid"), news.optInt("can_zhuan"),
				news.optInt("is_in_circle"), news.optString("web_title"), news.optString("web_pic"),
				news.optString("web_url"));
	}

	/**
	 * 解析 news_pic_list：每项 {id, nid, thumb_height, thumb_width, url}。
	 */
	public static ArrayList parseNewsImage(JSONArray pics) throws JSONException {
		// A null array gives an empty list, so callers can iterate without a check.
		ArrayList list = new ArrayList();
		if (pics == null) {
			return list;
		}
		for (int i = 0; i < pics.length(); i++) {
			// One non-object entry throws and discards the entries parsed so far.
			JSONObject pic = pics.getJSONObject(i);
			list.add(new NewsPicData(pic.optString("id"), pic.optString("nid"),
					pic.optInt("thumb_height"), pic.optInt("thumb_width"), pic.optString("url")));
		}
		return list;
	}

	/**
	 * 解析一条评论，字段同评论列表接口(Comment/GetNewsComment)。
	 */
	public static ReviewListItem parseReviewListItem(JSONObject comment) {
		// A missing can_del gives 0, the same as an explicit 0 from the server.
		return new ReviewListItem(comment.optString("comment"), comment.optString("comment_time"),
				comment.optString("from_user_avatar"), comment.optString("from_user_nick_name"),
				comment.optString("from_userid"), comment.optString("id"), comment.optString("news_id"),
				comment.optString("to_user_avatar"), comment.optString("to_user_nick_name"),
				comment.optString("to_userid"), comment.optInt("can_del"));
	}
}
