package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A member's card in a circle (joined when, role, friendship, privacy) with the member's posts
 * there; the caller's own privacy switch.
 */
class CirclesInfoApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("CirclesInfo/GetCircleMemagerInfo", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Store.Member me = Api.member(c, r.user);
			Store.Member m = c.member(r.param("user_id"));
			if (m == null) {
				return Reply.fail(Api.NOT_MEMBER, "该用户不在圈子里");
			}
			JSONObject info = new JSONObject().put("add_time", String.valueOf(m.addTime))
					.put("avatar", st.cardAvatar(c, m.userId)).put("nick_name", st.cardName(c, m.userId))
					.put("is_friend", Views.yesNo(st.areFriends(r.user.userId, m.userId)))
					.put("circleprivacy", String.valueOf(m.privacy)).put("circle_level", String.valueOf(me.level))
					.put("circle_user_level", String.valueOf(m.level)).put("user_id", m.userId);
			List<Store.News> posts = Store.where(st.postsOf(c.id), n -> n.userId.equals(m.userId));
			posts.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
			List<Store.News> page = Views.page(posts, r, 10);
			JSONArray a = new JSONArray();
			if (page != null) {
				for (Store.News n : page) {
					a.put(Views.newsRow(st, n));
				}
			}
			return Reply.ok(new JSONObject().put("circle_user_info", info).put("news_info", a));
		});

		s.on("CirclesInfo/SetCirclePrivacy", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Store.Member m = Api.member(c, r.user);
			m.privacy = m.privacy == 1 ? 2 : 1;
			return Reply.ok("已保存", new JSONObject().put("circleprivacy", String.valueOf(m.privacy)));
		});
	}
}
