package backend;

import org.json.JSONArray;

/**
 * The caller's system messages not fetched yet (friend requests, invitations, replies, ...); each
 * is handed out once.
 */
class MessageApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("Message/GetMyMessage", r -> {
			JSONArray a = new JSONArray();
			for (Store.Message m : st.messages) {
				if (!m.delivered && m.toUserId.equals(r.user.userId)) {
					a.put(Api.message(st, m));
					m.delivered = true;
				}
			}
			return Reply.ok(a);
		});
	}
}
