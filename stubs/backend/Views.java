package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The object shapes the answers share (NEWS, PIC, CMT, ZAN, NEWSROW, FCIRCLE, SCIRCLE, FRIEND,
 * PERSON, MEMBER), built from the state for the user who asks. Where callers of one shape read
 * different keys, the object carries all of them.
 */
class Views {
	/** The friends' pseudo-circle's name. */
	static final String FRIENDS_CIRCLE = "好友圈";

	static String circleName(Store st, String circleId) {
		if ("1".equals(circleId)) {
			return FRIENDS_CIRCLE;
		}
		Store.Circle c = st.circles.get(circleId);
		return c == null ? "" : c.name;
	}

	static String yesNo(boolean b) {
		return b ? "1" : "2";
	}

	static int flag(boolean b) {
		return b ? 1 : 2;
	}

	/** One page (1-based) of a list; null when the page is past the end. */
	static <T> List<T> page(List<T> all, Request r, int defSize) {
		int page = Math.max(1, r.intParam("page", 1));
		int size = r.intParam("pagesize", defSize);
		if (size <= 0) {
			size = defSize;
		}
		int from = (page - 1) * size;
		if (from >= all.size()) {
			return null;
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static JSONObject pic(Store.Pic p) throws JSONException {
		return new JSONObject().put("id", p.id).put("nid", p.nid).put("url", p.url)
				.put("thumb_width", String.valueOf(p.width)).put("thumb_height", String.valueOf(p.height));
	}

	static JSONArray pics(Store.News n) throws JSONException {
		JSONArray a = new JSONArray();
		for (Store.Pic p : n.pics) {
			a.put(pic(p));
		}
		return a;
	}

	/** Whether viewer may delete comment c of post n: its writer, the post's author or a manager. */
	static boolean canDeleteComment(Store st, Store.News n, Store.Comment c, String viewer) {
		if (c.userId.equals(viewer) || n.userId.equals(viewer)) {
			return true;
		}
		Store.Circle circle = st.circle(n.circleId);
		return circle != null && circle.isManager(viewer);
	}

	/** CMT, with the Comment/GetNewsComment keys too. */
	static JSONObject comment(Store st, Store.News n, Store.Comment c, String viewer) throws JSONException {
		Store.Circle circle = st.circle(n.circleId);
		String fromName = st.cardName(circle, c.userId);
		String fromAvatar = st.cardAvatar(circle, c.userId);
		boolean reply = c.toUserId != null && !c.toUserId.equals(n.userId);
		String toId = c.toUserId == null ? "" : c.toUserId;
		String toName = c.toUserId == null ? "" : st.cardName(circle, c.toUserId);
		int canDel = canDeleteComment(st, n, c, viewer) ? 1 : 0;
		return new JSONObject().put("id", c.id).put("news_id", c.newsId).put("comment", c.content)
				.put("comment_time", String.valueOf(c.time)).put("from_userid", c.userId)
				.put("from_user_nick_name", fromName).put("from_user_avatar", fromAvatar)
				.put("to_userid", toId).put("to_user_nick_name", toName)
				.put("to_user_avatar", c.toUserId == null ? "" : st.cardAvatar(circle, c.toUserId))
				.put("can_del", canDel)
				// Comment/GetNewsComment's names for the same things
				.put("comment_id", c.id).put("content", c.content).put("addtime", String.valueOf(c.time))
				.put("user_id", c.userId).put("nickname", fromName).put("avatar", fromAvatar)
				.put("is_comment", canDel)
				.put("reply_user_id", reply ? toId : "").put("reply_user_nickname", reply ? toName : "");
	}

	static JSONArray zans(Store st, Store.News n) throws JSONException {
		Store.Circle circle = st.circle(n.circleId);
		JSONArray a = new JSONArray();
		for (String uid : n.zans.keySet()) {
			a.put(new JSONObject().put("user_id", uid).put("nick_name", st.cardName(circle, uid))
					.put("avatar", st.cardAvatar(circle, uid)));
		}
		return a;
	}

	/** How many should confirm a notice: the circle's members (or the author's friends) but the author. */
	static int noticeAudience(Store st, Store.News n) {
		if ("1".equals(n.circleId)) {
			Store.User u = st.user(n.userId);
			return u == null ? 0 : u.friends.size();
		}
		Store.Circle c = st.circles.get(n.circleId);
		return c == null ? 0 : Math.max(0, c.memberCount() - (c.members.containsKey(n.userId) ? 1 : 0));
	}

	/** NEWS as the given user sees it. */
	static JSONObject news(Store st, Store.News n, Store.User viewer) throws JSONException {
		String me = viewer.userId;
		Store.Circle circle = st.circle(n.circleId);
		JSONObject o = new JSONObject();
		o.put("nid", n.id);
		o.put("user_id", n.userId);
		o.put("nick_name", st.cardName(circle, n.userId));
		o.put("avatar", st.cardAvatar(circle, n.userId));
		o.put("add_time", String.valueOf(n.time));
		o.put("content", n.content);
		o.put("localtion", n.location);
		o.put("new_pic", n.pics.isEmpty() ? "2" : "1");
		o.put("is_firend", yesNo(n.userId.equals(me) || st.areFriends(me, n.userId)));
		o.put("comment_count", String.valueOf(n.comments.size()));
		o.put("is_top", yesNo(n.top));
		o.put("type", n.type);
		o.put("zan_num", n.zans.size());
		o.put("has_zan", flag(n.zans.containsKey(me)));
		Store.News from = n.fromNid.isEmpty() ? null : st.news.get(n.fromNid);
		o.put("from_nid", n.fromNid);
		o.put("from_user_id", n.fromUserId);
		o.put("from_user_nick_name", from == null ? "" : st.cardName(st.circle(from.circleId), from.userId));
		o.put("from_user_avatar", from == null ? "" : st.cardAvatar(st.circle(from.circleId), from.userId));
		o.put("from_circle_id", n.fromCircleId);
		o.put("from_circle_name", n.fromCircleId.isEmpty() ? "" : circleName(st, n.fromCircleId));
		o.put("can_zhuan", "1".equals(n.type) ? 1 : 2);
		o.put("web_url", n.webUrl);
		o.put("web_title", n.webTitle);
		o.put("web_pic", n.webPic);
		o.put("pic", pics(n));
		JSONArray comments = new JSONArray();
		for (Store.Comment c : n.comments) {
			comments.put(comment(st, n, c, me));
		}
		o.put("comment_info", comments);
		o.put("zan_list", zans(st, n));
		o.put("circle_id", n.circleId);
		o.put("circle_name", circleName(st, n.circleId));
		o.put("circle_permission", yesNo(circle != null && circle.isManager(me)));
		o.put("my_nickname", st.cardName(circle, me));
		o.put("my_avatar", st.cardAvatar(circle, me));
		o.put("is_in_circle", flag("1".equals(n.circleId) || (circle != null && circle.members.containsKey(me))));
		// notices
		o.put("feedback", n.feedback);
		o.put("do_noticed", yesNo(n.userId.equals(me)));
		o.put("notice_reply", yesNo(n.receipts.containsKey(me)));
		o.put("notice_reply_count", String.valueOf(n.receipts.size()));
		o.put("circle_member_count", String.valueOf(noticeAudience(st, n)));
		// flowers
		Store.Flower f = n.flowerId == null ? null : st.flowers.get(n.flowerId);
		if (f != null) {
			o.put("flower_id", f.id);
		}
		o.put("is_received_flower", yesNo(f != null && f.received.containsKey(me)));
		return o;
	}

	static JSONArray newsList(Store st, List<Store.News> list, Store.User viewer) throws JSONException {
		JSONArray a = new JSONArray();
		for (Store.News n : list) {
			a.put(news(st, n, viewer));
		}
		return a;
	}

	/** NEWSROW: a line of a personal timeline. */
	static JSONObject newsRow(Store st, Store.News n) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("nid", n.id);
		o.put("content", n.content);
		o.put("circle_id", n.circleId);
		o.put("circle_name", circleName(st, n.circleId));
		o.put("add_time", String.valueOf(n.time));
		o.put("new_pic", n.pics.isEmpty() ? "2" : "1");
		if (!n.pics.isEmpty()) {
			o.put("pic_count", String.valueOf(n.pics.size()));
			o.put("first_pic", new JSONObject().put("url", n.pics.get(0).url));
		}
		return o;
	}

	static String ownerAvatar(Store st, Store.Circle c) {
		Store.User owner = st.user(c.creatorId);
		return owner == null ? "" : owner.avatar;
	}

	/** FCIRCLE: a find-circle card. */
	static JSONObject fcircle(Store st, Store.Circle c, String viewer) throws JSONException {
		return new JSONObject().put("circle_id", c.id).put("circle_name", c.name)
				.put("circle_description", c.description).put("pic", c.pic)
				.put("circle_permission", Integer.parseInt(c.permission))
				.put("member_count", String.valueOf(c.memberCount()))
				.put("circle_owner_avater", ownerAvatar(st, c))
				.put("is_in_circle", flag(c.members.containsKey(viewer))).put("auth", c.auth)
				.put("circle_key", c.key);
	}

	/** SCIRCLE: a circle to post or forward to. */
	static JSONObject scircle(Store.Circle c) throws JSONException {
		return new JSONObject().put("circle_id", c.id).put("circle_key", c.key).put("circle_name", c.name)
				.put("circle_permission", c.permission).put("pic", c.pic).put("member_count", c.memberCount());
	}

	/** FRIEND. */
	static JSONObject friend(Store.User u) throws JSONException {
		return new JSONObject().put("user_id", u.userId).put("user_name", u.userName)
				.put("nick_name", u.nickName).put("avatar", u.avatar).put("signa_ture", u.signature);
	}

	/** PERSON, with the account-search keys too (status: 1 friend, 2 not, 3 the caller). */
	static JSONObject person(Store st, Store.User u, Store.User viewer) throws JSONException {
		String status = u.userId.equals(viewer.userId) ? "3" : st.areFriends(viewer.userId, u.userId) ? "1" : "2";
		return new JSONObject().put("user_id", u.userId).put("nick_name", u.nickName).put("avatar", u.avatar)
				.put("city", u.city).put("sex", u.sex)
				.put("common_friend_num", String.valueOf(st.commonFriends(u, viewer)))
				.put("signa_ture", u.signature).put("user_name", u.userName).put("status", status);
	}

	/** MEMBER of a circle, with the member's circle card. */
	static JSONObject member(Store st, Store.Circle c, Store.Member m, String viewer) throws JSONException {
		return new JSONObject().put("user_id", m.userId).put("nick_name", st.cardName(c, m.userId))
				.put("avatar", st.cardAvatar(c, m.userId)).put("level", m.level)
				.put("is_friend", flag(st.areFriends(viewer, m.userId))).put("add_time", (int) m.addTime);
	}

	/** "0" or up to five member avatars, newest members first. */
	static Object fiveMembers(Store st, Store.Circle c) throws JSONException {
		List<Store.Member> ms = new ArrayList<Store.Member>(c.members.values());
		if (ms.isEmpty()) {
			return "0";
		}
		JSONArray a = new JSONArray();
		for (int i = ms.size() - 1; i >= 0 && a.length() < 5; i--) {
			a.put(new JSONObject().put("avatar", st.cardAvatar(c, ms.get(i).userId))
					.put("user_id", ms.get(i).userId));
		}
		return a;
	}

	/** Tag names of a circle: business and interest, joined. */
	static String tagName(Store st, String id) {
		String[] t = st.tag(id);
		return t == null ? "" : t[2];
	}
}
