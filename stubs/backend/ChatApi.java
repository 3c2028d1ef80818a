package backend;

/**
 * Whether two users may chat: friends always; otherwise members of the same circle, when the
 * circle lets members talk or one of the two manages it.
 */
class ChatApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("Chat/CheckCanTalk", r -> {
			Store.User other = Api.user(st, r, "user_id");
			String me = r.user.userId;
			if (st.areFriends(me, other.userId)) {
				return Reply.ok("");
			}
			Store.Circle c = st.circle(r.param("circle_id"));
			if (c != null && c.members.containsKey(me) && c.members.containsKey(other.userId)
					&& ("1".equals(c.canTalk) || c.isManager(me) || c.isManager(other.userId))) {
				return Reply.ok("");
			}
			return Reply.fail(Api.NO_RIGHT, "你们还不是好友，不能聊天");
		});
	}
}
