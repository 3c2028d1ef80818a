package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Checks and small pieces the API areas share: finding the circle or post a request names,
 * requiring membership or a manager's rights (each failing with a Reply.Fail), saving uploaded
 * pictures, and the system message objects.
 */
class Api {
	/** Codes of the main flavour. */
	static final int NO_MORE = 2440;
	static final int CIRCLE_GONE = 2560;
	static final int NOT_MEMBER = 2580;
	static final int NO_RIGHT = 2450;
	static final int BAD_INPUT = 2400;
	/** Codes of the errcode flavour (NewsDetailActivity), used by the post endpoints. */
	static final int E_EMPTY = 1;
	static final int E_NEWS_GONE = 2;
	static final int E_NO_RIGHT = 3;
	static final int E_CIRCLE_GONE = 4;

	/** The live circle named by the parameter, else a failure with goneCode. */
	static Store.Circle circle(Store st, Request r, String param, int goneCode) {
		Store.Circle c = st.circle(r.param(param));
		if (c == null) {
			throw Reply.error(goneCode, "圈子不存在或已解散");
		}
		return c;
	}

	static Store.Circle circle(Store st, Request r, String param) {
		return circle(st, r, param, CIRCLE_GONE);
	}

	/** The live circle named by the parameter, which the caller must manage. */
	static Store.Circle managedCircle(Store st, Request r, String param) {
		Store.Circle c = circle(st, r, param);
		manager(c, r.user);
		return c;
	}

	static Store.Member member(Store.Circle c, Store.User u) {
		Store.Member m = c.member(u.userId);
		if (m == null) {
			throw Reply.error(NOT_MEMBER, "你不是该圈子的成员");
		}
		return m;
	}

	static Store.Member manager(Store.Circle c, Store.User u) {
		Store.Member m = member(c, u);
		if (m.level > 2) {
			throw Reply.error(NO_RIGHT, "只有圈主和管理员可以这样做");
		}
		return m;
	}

	static Store.Member creator(Store.Circle c, Store.User u) {
		Store.Member m = member(c, u);
		if (m.level != 1) {
			throw Reply.error(NO_RIGHT, "只有圈主可以这样做");
		}
		return m;
	}

	static Store.User user(Store st, Request r, String param) {
		Store.User u = st.user(r.param(param));
		if (u == null) {
			throw Reply.error(3, "该用户不存在");
		}
		return u;
	}

	static String required(Request r, String param, String what) {
		String v = r.param(param, "").trim();
		if (v.isEmpty()) {
			throw Reply.error(BAD_INPUT, "请填写" + what);
		}
		return v;
	}

	/** Saves the file part name, if sent and not empty; returns its URL or null. */
	static String upload(Request r, String name) throws IOException {
		Request.Part p = r.file(name);
		if (p == null || p.data.length == 0) {
			return null;
		}
		return r.server.saveFile(p);
	}

	/** The pictures image0..imageN of a post, in order. */
	static void pictures(Store st, Request r, Store.News n) throws IOException {
		for (int i = 0; i < 30; i++) {
			Request.Part p = r.file("image" + i);
			if (p == null) {
				continue;
			}
			if (p.data.length == 0) {
				continue;
			}
			Store.Pic pic = new Store.Pic();
			pic.id = st.nextId("pic");
			pic.nid = n.id;
			pic.url = r.server.saveFile(p);
			int[] size = Images.size(p.data);
			if (size != null) {
				pic.width = size[0];
				pic.height = size[1];
			}
			n.pics.add(pic);
		}
	}

	/** A system message as Message/GetMyMessage lists it (every key present). */
	static JSONObject message(Store st, Store.Message m) throws JSONException {
		Store.User from = st.user(m.fromUserId);
		Store.Circle c = m.circleId == null ? null : st.circles.get(m.circleId);
		Store.Circle imp = m.importCircleId == null ? null : st.circles.get(m.importCircleId);
		Store.News n = m.newsId == null ? null : st.news.get(m.newsId);
		JSONObject o = new JSONObject();
		o.put("id", m.id);
		o.put("type", String.valueOf(m.type));
		o.put("user_id", from == null ? "" : from.userId);
		o.put("nick_name", from == null ? "" : st.cardName(c, from.userId));
		o.put("avatar", from == null ? "" : st.cardAvatar(c, from.userId));
		o.put("time", String.valueOf(m.time));
		o.put("message", m.text);
		o.put("circle_id", m.circleId == null ? "" : m.circleId);
		o.put("circle_name", m.circleId == null ? "" : Views.circleName(st, m.circleId));
		o.put("circle_pic", c == null ? "" : c.pic);
		o.put("news_id", m.newsId == null ? "" : m.newsId);
		o.put("content_short", m.url != null ? m.url : n == null ? "" : shorten(n.content));
		o.put("new_pic", n == null || n.pics.isEmpty() ? "" : n.pics.get(0).url);
		o.put("import_circle_id", m.importCircleId == null ? "" : m.importCircleId);
		o.put("import_circle_name", imp == null ? "" : imp.name);
		return o;
	}

	static String shorten(String s) {
		return s.length() <= 30 ? s : s.substring(0, 30) + "…";
	}

	/** Sends a message to every manager of circle c but the acting user. */
	static void toManagers(Store st, Store.Circle c, String fromUserId, int type, String text,
			String circleId, String importCircleId) {
		for (String uid : st.managers(c)) {
			if (!uid.equals(fromUserId)) {
				st.queueMessage(uid, type, fromUserId, text, circleId, null, importCircleId);
			}
		}
	}

	static JSONArray array(List<JSONObject> list) {
		JSONArray a = new JSONArray();
		for (JSONObject o : list) {
			a.put(o);
		}
		return a;
	}
}
