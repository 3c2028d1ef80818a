package backend;


import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Flowers: a member scatters a number of flowers in a circle (on the flower web page); the post
 * that announces them shows in the circle, and the first members to take one each receive a
 * flower (and a system message with its page). The app opens the pages in its web view; each
 * page carries the user's token, as the app's web view sends no other identity.
 */
class FlowerApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("Flower/Goto_Flower_Index", r -> Reply.ok(url(r, "Index", "")));

		s.on("Flower/Goto_Flower_Circle", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Api.member(c, r.user);
			return Reply.ok(url(r, "Circle", "circle_id=" + c.id));
		});

		s.on("Flower/Look_Flower", r -> {
			Store.Flower f = flower(st, r);
			return Reply.ok(url(r, "View", "flower_id=" + f.id));
		});

		s.on("Flower/Recieve_Flower", r -> {
			Store.Flower f = flower(st, r);
			String me = r.user.userId;
			if (f.userId.equals(me) || f.received.containsKey(me)) {
				return Reply.ok(url(r, "View", "flower_id=" + f.id));
			}
			if (f.received.size() >= f.count) {
				return Reply.fail(Api.E_NO_RIGHT, "花已经被领完了");
			}
			f.received.put(me, Store.now());
			Store.Message m = st.queueMessage(me, 23, f.userId, "你收到了一朵花", f.circleId, f.newsId, null);
			m.url = url(r, "View", "flower_id=" + f.id);
			return Reply.ok("领取成功", m.url);
		});

		s.on("Flower/Index", r -> {
			StringBuilder b = new StringBuilder();
			b.append("<h2>在圈子里撒花</h2><ul>");
			for (Store.Circle c : st.circlesOf(r.user.userId)) {
				b.append("<li>").append(Pages.link(url(r, "Circle", "circle_id=" + c.id), c.name)).append("</li>");
			}
			b.append("</ul><h2>我撒的花</h2><ul>");
			for (Store.Flower f : st.flowers.values()) {
				if (f.userId.equals(r.user.userId)) {
					b.append("<li>").append(Pages.link(url(r, "View", "flower_id=" + f.id),
							Views.circleName(st, f.circleId) + "：" + f.count + " 朵，已领 " + f.received.size()))
							.append("</li>");
				}
			}
			b.append("</ul><h2>我收到的花</h2><ul>");
			for (Store.Flower f : st.flowers.values()) {
				if (f.received.containsKey(r.user.userId)) {
					b.append("<li>").append(Pages.link(url(r, "View", "flower_id=" + f.id),
							st.cardName(st.circle(f.circleId), f.userId) + " 在 " + Views.circleName(st, f.circleId)))
							.append("</li>");
				}
			}
			b.append("</ul>");
			return Reply.page("鲜花", b.toString());
		});

		s.on("Flower/Circle", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Api.member(c, r.user);
			StringBuilder b = new StringBuilder();
			b.append("<p>圈子：").append(Pages.esc(c.name)).append("（").append(c.memberCount()).append(" 人）</p>");
			b.append("<form method=\"post\" action=\"").append(r.server.baseUrl()).append("/Api/Flower/Scatter\">")
					.append("<input type=\"hidden\" name=\"token\" value=\"").append(Pages.esc(r.user.token)).append("\">")
					.append("<input type=\"hidden\" name=\"circle_id\" value=\"").append(c.id).append("\">")
					.append("<p>花的数量：<input name=\"count\" value=\"1\"></p>")
					.append("<p>留言：<input name=\"message\"></p>")
					.append("<p><input type=\"submit\" value=\"撒花\"></p></form><h2>圈子里的花</h2><ul>");
			for (Store.Flower f : st.flowers.values()) {
				if (f.circleId.equals(c.id)) {
					b.append("<li>").append(Pages.link(url(r, "View", "flower_id=" + f.id),
							st.cardName(c, f.userId) + "：" + f.count + " 朵，已领 " + f.received.size())).append("</li>");
				}
			}
			b.append("</ul>");
			return Reply.page("撒花", b.toString());
		});

		s.on("Flower/Scatter", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Api.member(c, r.user);
			int count = r.intParam("count", 0);
			if (count < 1 || count > Math.max(1, c.memberCount() - 1)) {
				return Reply.page("撒花", "<p>花的数量应在 1 到 " + Math.max(1, c.memberCount() - 1) + " 之间。</p>"
						+ Pages.link(url(r, "Circle", "circle_id=" + c.id), "返回"));
			}
			Store.Flower f = new Store.Flower();
			f.id = st.nextId("flower");
			f.circleId = c.id;
			f.userId = r.user.userId;
			f.count = count;
			f.message = r.param("message", "").trim();
			Store.News n = st.newPost(c.id, r.user.userId, "3");
			n.content = f.message.isEmpty() ? "在圈子里撒了 " + count + " 朵花，快来领取吧" : f.message;
			n.flowerId = f.id;
			f.newsId = n.id;
			st.flowers.put(f.id, f);
			return Reply.page("撒花", "<p>已在圈子 " + Pages.esc(c.name) + " 撒了 " + count + " 朵花。</p>"
					+ Pages.link(url(r, "View", "flower_id=" + f.id), "查看"));
		});

		s.on("Flower/View", r -> {
			Store.Flower f = flower(st, r);
			Store.Circle c = st.circles.get(f.circleId);
			StringBuilder b = new StringBuilder();
			b.append("<p>").append(Pages.esc(st.cardName(c, f.userId))).append(" 在圈子 ")
					.append(Pages.esc(Views.circleName(st, f.circleId))).append(" 撒了 ").append(f.count)
					.append(" 朵花</p><p>").append(Pages.esc(f.message)).append("</p><p>")
					.append(Pages.date(f.time)).append("</p><h2>已领取（").append(f.received.size())
					.append("/").append(f.count).append("）</h2><ul>");
			for (java.util.Map.Entry<String, Long> e : f.received.entrySet()) {
				b.append("<li>").append(Pages.esc(st.cardName(c, e.getKey()))).append(" ")
						.append(Pages.date(e.getValue())).append("</li>");
			}
			b.append("</ul>");
			if (f.received.containsKey(r.user.userId)) {
				b.append("<p>你收到了一朵花！</p>");
			}
			if (!f.giftName.isEmpty() || !f.giftPic.isEmpty()) {
				b.append("<p>礼物：").append(Pages.esc(f.giftName)).append("</p>").append(Pages.img(f.giftPic));
			}
			if (f.userId.equals(r.user.userId)) {
				b.append("<p>").append(Pages.link(url(r, "set_gifts", "flower_id=" + f.id), "设置礼物")).append("</p>");
			}
			return Reply.page("鲜花", b.toString());
		});

		// The scatterer's gift for the flowers' takers: a name and a picture. The picture is a file
		// field, which web views of newer Androids cannot fill: there the app calls hideUpload().
		s.on("Flower/set_gifts", r -> {
			Store.Flower f = flower(st, r);
			if (!f.userId.equals(r.user.userId)) {
				throw Reply.error(Api.E_NO_RIGHT, "只有撒花的人可以设置礼物");
			}
			StringBuilder b = new StringBuilder();
			if (r.param("gift_name") != null) {
				f.giftName = r.param("gift_name").trim();
				String pic = Api.upload(r, "image");
				if (pic != null) {
					f.giftPic = pic;
				}
				b.append("<p>礼物已保存。</p>");
			}
			b.append("<script>function hideUpload(){document.getElementById('upload').style.display='none';}</script>")
					.append("<form method=\"post\" enctype=\"multipart/form-data\" action=\"")
					.append(Pages.esc(url(r, "set_gifts", "flower_id=" + f.id))).append("\">")
					.append("<p>礼物：<input name=\"gift_name\" value=\"").append(Pages.esc(f.giftName)).append("\"></p>")
					.append("<p id=\"upload\">图片：<input type=\"file\" name=\"image\" accept=\"image/*\"></p>")
					.append("<p><input type=\"submit\" value=\"保存\"></p></form>").append(Pages.img(f.giftPic));
			return Reply.page("设置礼物", b.toString());
		});
	}

	private static Store.Flower flower(Store st, Request r) {
		Store.Flower f = st.flowers.get(r.param("flower_id"));
		if (f == null || st.circle(f.circleId) == null) {
			throw Reply.error(Api.E_NEWS_GONE, "这些花已经不在了");
		}
		return f;
	}

	/** A flower page's URL, with the caller's token. */
	private static String url(Request r, String page, String query) {
		return r.server.baseUrl() + "/Api/Flower/" + page + "?" + (query.isEmpty() ? "" : query + "&")
				+ "token=" + URLEncoder.encode(r.user.token, StandardCharsets.UTF_8);
	}

}
