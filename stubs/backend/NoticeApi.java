package backend;

/**
 * Notices: posts of type 2 in a circle or in the friends' circle, optionally asking members to
 * confirm receipt; confirming marks the caller among those who received it.
 */
class NoticeApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("Notice/AddNotice", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id", Api.E_CIRCLE_GONE);
			Store.News n = NewsApi.write(st, r, c, "2");
			n.feedback = "1".equals(r.param("feedback")) ? "1" : "2";
			return Reply.ok("通知已发布", n.id);
		});

		s.on("Notice/AddFriendNotice", r -> {
			Store.News n = NewsApi.write(st, r, null, "2");
			n.feedback = "1".equals(r.param("feedback")) ? "1" : "2";
			return Reply.ok("通知已发布", n.id);
		});

		s.on("Notice/ReceiveNotice", r -> {
			Store.News n = NewsApi.visible(st, r);
			if (!"2".equals(n.type)) {
				return Reply.fail(Api.E_NEWS_GONE, "该通知不存在");
			}
			if (!n.receipts.containsKey(r.user.userId)) {
				n.receipts.put(r.user.userId, Store.now());
			}
			return Reply.ok("已确认收到", "");
		});
	}
}
