package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Small look-ups: a circle's managers, a user's name and avatar. */
class AidApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("Aid/GetCircleManagerList", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			JSONArray a = new JSONArray();
			for (String uid : st.managers(c)) {
				a.put(new JSONObject().put("user_id", uid));
			}
			return Reply.ok(a);
		});

		s.on("Aid/GetSimplyUserInfoByUserId", r -> {
			Store.User u = Api.user(st, r, "user_id");
			return Reply.ok(new JSONArray().put(new JSONObject().put("user_id", u.userId)
					.put("nick_name", u.nickName).put("avatar", u.avatar)));
		});
	}
}
