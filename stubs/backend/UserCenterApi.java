package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The caller's profile (name, sex, school, signature, tags, avatar: only the fields sent change)
 * and the cooperation partners' circles.
 */
class UserCenterApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("UserCenter/UpdateUserInfo", r -> {
			Store.User u = r.user;
			if (r.param("nick_name") != null) {
				u.nickName = Api.required(r, "nick_name", "昵称");
			}
			if (r.param("sex") != null) {
				u.sex = CircleApi.oneOf(r.param("sex"), u.sex, "1", "2");
			}
			if (r.param("school_id") != null) {
				String name = AccountApi.schoolName(r.param("school_id"));
				if (name.isEmpty()) {
					return Reply.fail(Api.BAD_INPUT, "没有这所学校");
				}
				u.schoolId = r.param("school_id");
				u.schoolName = name;
			}
			if (r.param("signa_ture") != null) {
				u.signature = r.param("signa_ture");
			}
			if (r.param("tags") != null) {
				u.tags.clear();
				for (String id : r.param("tags").split(",")) {
					String[] t = st.tag(id.trim());
					if (t != null) {
						u.tags.add(new String[] {t[0], t[2]});
					}
				}
			}
			String avatar = Api.upload(r, "image");
			if (avatar != null) {
				u.avatar = avatar;
			}
			return Reply.ok("保存成功", u.toJson());
		});

		s.on("UserCenter/GetCooperPartners", r -> {
			JSONArray a = new JSONArray();
			for (Store.Circle c : st.circles.values()) {
				if (!c.dissolved && c.partner) {
					a.put(new JSONObject().put("circle_id", c.id).put("name", c.name).put("pic", c.pic)
							.put("is_in_circle", Views.flag(c.members.containsKey(r.user.userId))));
				}
			}
			return a.length() == 0 ? Reply.make(Api.NO_MORE, "暂无合作伙伴", a) : Reply.ok(a);
		});
	}
}
