package backend;

/**
 * The web pages the app links to or opens: shared circles, posts and friend cards, "about us" and
 * the version history. They are open (a browser has no token).
 */
class ShareApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.onOpen("Share/ShareCircle", r -> {
			Store.Circle c = st.circle(r.param("circle_id"));
			if (c == null) {
				return Reply.page("圈子", "<p>该圈子不存在或已解散。</p>");
			}
			return Reply.page(c.name, Pages.img(c.pic) + "<p>" + Pages.esc(c.description) + "</p><p>圈号："
					+ c.key + "</p><p>成员：" + c.memberCount() + " 人</p><p>圈主："
					+ Pages.esc(st.cardName(c, c.creatorId)) + "</p>");
		});

		s.onOpen("Share/ShareNews", r -> {
			Store.News n = st.post(r.param("news_id"));
			if (n == null || (!"1".equals(n.circleId) && st.circle(n.circleId) == null)) {
				return Reply.page("动态", "<p>该动态已被删除。</p>");
			}
			Store.Circle c = st.circle(n.circleId);
			StringBuilder b = new StringBuilder();
			b.append("<p>").append(Pages.esc(st.cardName(c, n.userId))).append(" · ")
					.append(Pages.esc(Views.circleName(st, n.circleId))).append(" · ").append(Pages.date(n.time))
					.append("</p><p>").append(Pages.esc(n.content)).append("</p>");
			for (Store.Pic p : n.pics) {
				b.append("<p>").append(Pages.img(p.url)).append("</p>");
			}
			if (!n.webUrl.isEmpty()) {
				b.append("<p>").append(Pages.link(n.webUrl, n.webTitle)).append("</p>");
			}
			b.append("<p>赞 ").append(n.zans.size()).append(" · 评论 ").append(n.comments.size()).append("</p>");
			return Reply.page("动态", b.toString());
		});

		s.onOpen("Share/ShareMyFriendCircle", r -> {
			Store.User u = st.user(r.param("user_id"));
			if (u == null) {
				return Reply.page("好友圈", "<p>该用户不存在。</p>");
			}
			return Reply.page(u.nickName, Pages.img(u.avatar) + "<p>" + Pages.esc(u.signature)
					+ "</p><p>在应用里搜索 " + u.userId + "，加我为好友。</p>");
		});

		s.onOpen("Web/AboutUs", r -> Reply.page("关于我们", "<p>校园圈子：和同学、朋友、社团在圈子里分享动态、发布通知、聊天。</p>"
				+ "<p>当前版本：" + Pages.esc(st.release.versionName) + "</p>"));

		s.onOpen("Web/UpdateHistory", r -> {
			StringBuilder b = new StringBuilder("<ul>");
			for (int i = st.releases.size() - 1; i >= 0; i--) {
				Store.Release rel = st.releases.get(i);
				b.append("<li><b>").append(Pages.esc(rel.versionName)).append("</b> ").append(Pages.date(rel.time))
						.append("<br>").append(Pages.esc(rel.description)).append("</li>");
			}
			return Reply.page("更新历史", b.append("</ul>").toString());
		});
	}
}
