package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends: the list, requests (notifying the other user, who confirms), deleting, a friend's card
 * with recent posts and shown circles, searching people, and matching a phone book.
 */
class ContactsApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("Contacts/FriendList", r -> {
			JSONArray a = new JSONArray();
			for (String fid : r.user.friends) {
				Store.User f = st.user(fid);
				if (f != null) {
					a.put(Views.friend(f));
				}
			}
			return a.length() == 0 ? Reply.make(Api.NO_MORE, "你还没有好友", a) : Reply.ok(a);
		});

		s.on("Contacts/AddFriend", r -> {
			Store.User u = Api.user(st, r, "add_user_id");
			String me = r.user.userId;
			if (u.userId.equals(me)) {
				return Reply.fail(Api.BAD_INPUT, "不能添加自己为好友");
			}
			if (st.areFriends(me, u.userId)) {
				return Reply.fail(Api.BAD_INPUT, "你们已经是好友了");
			}
			for (Store.FriendRequest q : st.friendRequests) {
				if (q.fromUserId.equals(u.userId) && q.toUserId.equals(me)) {
					// the other had asked already: this answers it
					st.makeFriends(r.user, u);
					st.queueMessage(u.userId, 13, me, "已同意加你为好友", null, null, null);
					return Reply.ok("你们已经是好友了", "");
				}
			}
			st.friendRequests.removeIf(q -> q.fromUserId.equals(me) && q.toUserId.equals(u.userId));
			Store.FriendRequest q = new Store.FriendRequest();
			q.fromUserId = me;
			q.toUserId = u.userId;
			q.message = r.param("verift_message", "").trim();
			st.friendRequests.add(q);
			st.queueMessage(u.userId, 1, me, q.message.isEmpty() ? "请求加你为好友" : q.message, null, null, null);
			return Reply.ok("好友申请已发送", "");
		});

		s.on("Contacts/ConfirmAddFriend", r -> {
			Store.User u = Api.user(st, r, "add_user_id");
			String me = r.user.userId;
			if (st.areFriends(me, u.userId)) {
				return Reply.ok("你们已经是好友了", "");
			}
			boolean asked = false;
			for (Store.FriendRequest q : st.friendRequests) {
				if (q.fromUserId.equals(u.userId) && q.toUserId.equals(me)) {
					asked = true;
				}
			}
			if (!asked) {
				return Reply.fail(Api.BAD_INPUT, "该好友申请已失效");
			}
			st.makeFriends(r.user, u);
			st.queueMessage(u.userId, 13, me, "已同意加你为好友", null, null, null);
			return Reply.ok("已添加好友", "");
		});

		s.on("Contacts/DeleteFriend", r -> {
			Store.User u = Api.user(st, r, "delete_user_id");
			r.user.friends.remove(u.userId);
			u.friends.remove(r.user.userId);
			return Reply.ok("已删除好友", "");
		});

		s.on("Contacts/GetFriendSimpleInfo", r -> {
			Store.User u = st.user(r.param("user_id"));
			if (u == null) {
				return Reply.make(3, "该用户不存在", new JSONObject());
			}
			String me = r.user.userId;
			JSONObject o = new JSONObject();
			o.put("user_id", u.userId);
			o.put("avatar", u.avatar);
			o.put("nick_name", u.nickName);
			o.put("signa_ture", u.signature);
			o.put("is_friend", Views.flag(st.areFriends(me, u.userId)));
			o.put("school_name", u.schoolName);
			o.put("user_name", u.userName);
			o.put("sex", Integer.parseInt(CircleApi.oneOf(u.sex, "1", "1", "2")));
			o.put("company", u.company);
			o.put("business_name", u.businessName);
			o.put("job", u.job);
			o.put("user_tags", u.tagNames());
			o.put("dept_name", u.deptName);
			o.put("major_name", u.majorName);
			o.put("grade", u.grade);
			o.put("class", u.className);
			JSONArray four = new JSONArray();
			for (Store.News n : NewsApi.newest(st)) {
				if (four.length() == 4) {
					break;
				}
				if (n.userId.equals(u.userId) && st.canSee(me, n)) {
					JSONObject x = new JSONObject().put("nid", n.id).put("new_pic", n.pics.isEmpty() ? 2 : 1)
							.put("content_short", Api.shorten(n.content));
					if (!n.pics.isEmpty()) {
						x.put("first_pic", new JSONObject().put("url", n.pics.get(0).url));
					}
					four.put(x);
				}
			}
			o.put("four_news", four.length() == 0 ? "0" : four);
			JSONArray circles = new JSONArray();
			for (Store.Circle c : st.circlesOf(u.userId)) {
				if (c.member(u.userId).showIntro == 1) {
					JSONObject x = CircleApi.myCircle(st, c, u.userId);
					x.put("is_recomment", Views.yesNo(!c.members.containsKey(me) && !"4".equals(c.permission)));
					x.put("member_count", c.memberCount());
					circles.put(x);
				}
			}
			o.put("public_circles", circles);
			return Reply.ok(o);
		});

		s.on("Contacts/SearchUser", r -> {
			String key = r.param("keyword", "").trim();
			JSONArray a = new JSONArray();
			if (!key.isEmpty()) {
				for (Store.User u : st.users.values()) {
					if (key.equals(u.userName) || key.equals(u.userId) || u.nickName.contains(key)) {
						a.put(Views.person(st, u, r.user));
					}
				}
			}
			return a.length() == 0 ? Reply.make(Api.NO_MORE, "没有找到该用户", a) : Reply.ok(a);
		});

		s.on("Contacts/MatchPhonebook", r -> {
			JSONArray a = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (String raw : r.param("phone_string", "").split(",")) {
				String phone = raw.replaceAll("[^0-9+]", "");
				if (phone.startsWith("+86")) {
					phone = phone.substring(3);
				}
				if (phone.isEmpty() || seen.contains(phone)) {
					continue;
				}
				seen.add(phone);
				Store.User u = st.userByName(phone);
				String status = u == null ? "0" : u.userId.equals(r.user.userId) ? "3"
						: st.areFriends(r.user.userId, u.userId) ? "1" : "2";
				a.put(new JSONObject().put("phone", raw.trim()).put("user_id", u == null ? "" : u.userId)
						.put("status", status));
			}
			return Reply.ok(a);
		});
	}
}
