package backend;

/** Reports of circles, posts and users, kept for the operators. */
class ReportApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("ReportUser/ReportCircle", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			add(st, "circle", r.user, c.id);
			return Reply.ok("举报已提交，我们会尽快处理", "");
		});

		s.on("ReportUser/ReportNews", r -> {
			Store.News n = NewsApi.existing(st, r);
			if (st.user(r.param("reported_user_id")) == null) {
				return Reply.fail(Api.E_NO_RIGHT, "被举报的用户不存在");
			}
			n.reports.add(r.user.userId);
			add(st, "news", r.user, n.id);
			return Reply.ok("举报已提交，我们会尽快处理", "");
		});

		s.on("ReportUser/ReportUser", r -> {
			Store.User u = st.user(r.param("reported_user_id"));
			if (u == null) {
				return Reply.fail(Api.E_NO_RIGHT, "被举报的用户不存在");
			}
			add(st, "user", r.user, u.userId);
			return Reply.ok("举报已提交，我们会尽快处理", "");
		});
	}

	private static void add(Store st, String kind, Store.User by, String target) {
		Store.Report rep = new Store.Report();
		rep.kind = kind;
		rep.reporterId = by.userId;
		rep.targetId = target;
		st.reports.add(rep);
	}
}
