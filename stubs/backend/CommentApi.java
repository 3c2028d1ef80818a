package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The news detail's lists: a post's comments, newest first, and who has or has not confirmed a
 * notice.
 */
class CommentApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("Comment/GetNewsComment", r -> {
			Store.News n = NewsApi.visible(st, r);
			JSONArray list = new JSONArray();
			for (int i = n.comments.size() - 1; i >= 0; i--) {
				list.put(Views.comment(st, n, n.comments.get(i), r.user.userId));
			}
			return Reply.ok(new JSONObject().put("last_id", 0).put("list", list));
		});

		s.on("Comment/GetNoticeReplyUsersByPage", r -> {
			Store.News n = NewsApi.visible(st, r);
			Store.Circle c = st.circle(n.circleId);
			boolean received = !"2".equals(r.param("type"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (received) {
				for (java.util.Map.Entry<String, Long> e : n.receipts.entrySet()) {
					rows.add(row(st, c, e.getKey(), String.valueOf(e.getValue())));
				}
			} else {
				List<String> audience = new ArrayList<String>();
				if (c != null) {
					audience.addAll(c.members.keySet());
				} else {
					Store.User author = st.user(n.userId);
					if (author != null) {
						audience.addAll(author.friends);
					}
				}
				for (String uid : audience) {
					if (!uid.equals(n.userId) && !n.receipts.containsKey(uid)) {
						rows.add(row(st, c, uid, ""));
					}
				}
			}
			List<JSONObject> page = Views.page(rows, r, 20);
			return Reply.ok(new JSONObject().put("MessageData",
					new JSONObject().put("list", Api.array(page == null ? new ArrayList<JSONObject>() : page))
							.put("count", rows.size())));
		});
	}

	private static JSONObject row(Store st, Store.Circle c, String uid, String time) throws Exception {
		return new JSONObject().put("avatar", st.cardAvatar(c, uid)).put("nickname", st.cardName(c, uid))
				.put("addtime", time).put("userid", uid);
	}
}
