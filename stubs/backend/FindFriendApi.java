package backend;

import org.json.JSONArray;

import java.util.List;
import java.util.function.Predicate;

/**
 * Finding people: recommended (same school or city, or friends of friends), same major, same
 * school, same city, or by school/major/grade; the caller's location (kept when sent, forgotten
 * on request) and whether the caller may be found at all (is_open).
 */
class FindFriendApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("FindFriend/SearchRecommendUser", r -> {
			Store.User me = r.user;
			if (r.param("city") != null) {
				me.city = r.param("city", "");
				me.cityCode = r.param("citycode", "");
				me.distCode = r.param("distcode", "");
				me.longitude = r.param("longitude", "");
				me.latitude = r.param("latitude", "");
			}
			List<Store.User> found = find(st, r, u -> st.commonFriends(u, me) > 0
					|| (!me.schoolId.isEmpty() && me.schoolId.equals(u.schoolId))
					|| (!me.city.isEmpty() && me.city.equals(u.city)));
			found.sort((a, b) -> st.commonFriends(b, me) - st.commonFriends(a, me));
			return answer(st, r, found);
		});

		s.on("FindFriend/SearchMajorUser", r -> {
			Store.User me = r.user;
			return answer(st, r, find(st, r, u -> me.majorId > 0 && me.majorId == u.majorId));
		});

		s.on("FindFriend/SearchSchoolUser", r -> {
			Store.User me = r.user;
			return answer(st, r, find(st, r, u -> !me.schoolId.isEmpty() && me.schoolId.equals(u.schoolId)));
		});

		s.on("FindFriend/SearchCityUser", r -> {
			Store.User me = r.user;
			return answer(st, r, find(st, r, u -> !me.city.isEmpty() && me.city.equals(u.city)));
		});

		s.on("FindFriend/SearchUser", r -> {
			String school = r.param("school_id", "0");
			String major = r.param("major_id", "0");
			String grade = r.param("grade", "0");
			return answer(st, r, find(st, r, u -> (any(school) || school.equals(u.schoolId))
					&& (any(major) || major.equals(String.valueOf(u.majorId)))
					&& (any(grade) || grade.equals(u.grade))));
		});

		s.on("FindFriend/DeleteUserLocation", r -> {
			r.user.city = "";
			r.user.cityCode = "";
			r.user.distCode = "";
			r.user.longitude = "";
			r.user.latitude = "";
			return Reply.ok("位置信息已清除", "");
		});

		s.on("FindFriend/SetOpenPersonInfo", r -> {
			r.user.isOpen = CircleApi.oneOf(r.param("is_open"), r.user.isOpen, "1", "2");
			return Reply.ok("设置成功", "");
		});
	}

	private static boolean any(String v) {
		return v == null || v.isEmpty() || "0".equals(v) || "-1".equals(v);
	}

	/** Other users who may be found (is_open 1), not yet friends, of the sex asked, matching. */
	private static List<Store.User> find(Store st, Request r, Predicate<Store.User> match) {
		String sex = r.param("sex", "0");
		return Store.where(st.users.values(), u -> !u.userId.equals(r.user.userId) && "1".equals(u.isOpen)
				&& !r.user.friends.contains(u.userId) && (any(sex) || sex.equals(u.sex)) && match.test(u));
	}

	private static Object answer(Store st, Request r, List<Store.User> found) throws Exception {
		List<Store.User> page = Views.page(found, r, 20);
		if (page == null) {
			return Reply.make(Api.NO_MORE, "没有更多了", new JSONArray());
		}
		JSONArray a = new JSONArray();
		for (Store.User u : page) {
			a.put(Views.person(st, u, r.user));
		}
		return Reply.ok(a);
	}
}
