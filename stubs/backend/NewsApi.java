package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts: writing them (in a circle or in the friends' circle "1"), the feeds (a circle's, the
 * friends', the whole feed, hot posts, personal timelines), the detail, comments, praise, pins,
 * forwarding and deleting. Comments, replies and praise notify the people concerned.
 */
class NewsApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("News/AddCircleNews", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id", Api.E_CIRCLE_GONE);
			Store.News n = write(st, r, c, "1");
			return Reply.ok("发布成功", n.id);
		});

		s.on("News/AddPrivateNews", r -> {
			Store.News n = write(st, r, null, "1");
			return Reply.ok("发布成功", n.id);
		});

		s.on("News/CircleNewsListNew", r -> {
			Store.Circle c = st.circle(r.param("circle_id"));
			if (c == null) {
				return Reply.fail(Api.CIRCLE_GONE, "该圈子已解散");
			}
			if (c.id.equals(Store.FEEDBACK_CIRCLE)) {
				st.addMember(c, r.user.userId, 3);
			}
			Store.Member m = c.member(r.user.userId);
			if (m == null) {
				return Reply.fail(Api.NOT_MEMBER, "你不是该圈子的成员");
			}
			List<Store.News> all = st.postsOf(c.id);
			if ("2".equals(r.param("type"))) {
				List<Store.News> notices = Store.where(all, n -> "2".equals(n.type));
				List<Store.News> page = Views.page(notices, r, 10);
				if (page == null) {
					return Reply.make(Api.NO_MORE, "没有更多通知了", new JSONArray());
				}
				return Reply.ok(Views.newsList(st, page, r.user));
			}
			if (r.intParam("page", 1) <= 1) {
				m.lastRead = Store.now();
			}
			boolean manager = m.level <= 2;
			boolean ad = c.adShown();
			JSONObject data = new JSONObject()
					.put("circle_card_avatar", st.cardAvatar(c, r.user.userId))
					.put("circle_card_name", st.cardName(c, r.user.userId))
					.put("circle_name", c.name).put("circle_pic", c.pic)
					.put("send_news", c.sendNews).put("can_talk", c.canTalk)
					.put("is_circle_in_circle", Views.flag(st.inGroup(c)))
					// the related circles' entry: shown when there are some, and to managers (who relate)
					.put("is_relate_circle", Views.flag(!c.related.isEmpty() || manager))
					.put("circle_permission", Views.yesNo(manager))
					.put("isAllowModCover", Views.yesNo(manager))
					.put("auth", c.auth).put("islink", Views.yesNo(ad)).put("link", ad ? c.ad.link : "")
					.put("member_count", String.valueOf(c.memberCount()))
					.put("ad_pic", ad ? c.ad.pic : "").put("ad_flag", Views.yesNo(ad))
					.put("circle_type", c.circleType);
			List<Store.News> page = Views.page(all, r, 10);
			if (page == null) {
				return Reply.make(Api.NO_MORE, "没有更多动态了", data.put("news_info", new JSONArray()));
			}
			return Reply.ok(data.put("news_info", Views.newsList(st, page, r.user)));
		});

		s.on("News/GetFriendNewsList", r -> {
			if (r.intParam("page", 1) <= 1) {
				r.user.friendsLastRead = Store.now();
			}
			List<Store.News> page = Views.page(friendsFeed(st, r.user), r, 10);
			if (page == null) {
				return Reply.make(Api.NO_MORE, "没有更多动态了", new JSONArray());
			}
			return Reply.ok(Views.newsList(st, page, r.user));
		});

		s.on("News/GetAllNewsList", r -> {
			Store.User u = r.user;
			List<Store.News> all = new ArrayList<Store.News>();
			for (Store.News n : st.news.values()) {
				if (n.deleted || !st.canSee(u.userId, n)) {
					continue;
				}
				if ("1".equals(n.circleId)) {
					if (u.friendsShowDynm == 1) {
						all.add(n);
					}
				} else if (st.circle(n.circleId).member(u.userId).showDynm == 1) {
					all.add(n);
				}
			}
			all.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
			int unread = 0;
			if (r.intParam("page", 1) <= 1) {
				for (Store.News n : all) {
					if (n.time > u.allNewsLastRead && !n.userId.equals(u.userId)) {
						unread++;
					}
				}
				u.allNewsLastRead = Store.now();
			}
			List<Store.News> page = Views.page(all, r, 10);
			JSONObject data = new JSONObject().put("unread", String.valueOf(unread))
					.put("is_show_hotnews", Views.flag(!hot(st).isEmpty()));
			if (page == null) {
				return Reply.make(Api.NO_MORE, "没有更多动态了", data.put("data", new JSONArray()));
			}
			return Reply.ok(data.put("data", Views.newsList(st, page, u)));
		});

		s.on("News/GetHotNews", r -> {
			List<Store.News> page = Views.page(hot(st), r, 10);
			if (page == null) {
				return Reply.make(Api.NO_MORE, "没有更多热门动态了", new JSONArray());
			}
			return Reply.ok(Views.newsList(st, page, r.user));
		});

		s.on("News/GetMyNewsList", r -> {
			return rows(st, Views.page(Store.where(newest(st), n -> n.userId.equals(r.user.userId)), r, 10));
		});

		// The caller's own posts in the friends' circle: NewsListActivity model 3 ("my news",
		// opened from one's own head in the feeds' header), an own list whose entries it may delete.
		s.on("News/GetMyFriendNewsList", r -> {
			return rows(st, Views.page(Store.where(newest(st),
					n -> n.userId.equals(r.user.userId) && "1".equals(n.circleId)), r, 10));
		});

		s.on("News/GetFirendNewsList", r -> {
			Store.User u = Api.user(st, r, "user_id");
			List<Store.News> list = Store.where(newest(st),
					n -> n.userId.equals(u.userId) && st.canSee(r.user.userId, n));
			JSONObject info = new JSONObject().put("front_cover", u.frontCover).put("avatar", u.avatar)
					.put("nick_name", u.nickName);
			List<Store.News> page = Views.page(list, r, 10);
			if (page == null) {
				return Reply.make(Api.NO_MORE, "没有更多动态了",
						new JSONObject().put("user_info", info).put("news_info", new JSONArray()));
			}
			JSONArray a = new JSONArray();
			for (Store.News n : page) {
				a.put(Views.newsRow(st, n));
			}
			return Reply.ok(new JSONObject().put("user_info", info).put("news_info", a));
		});

		s.on("News/GetNewsDetail", r -> {
			Store.News n = visible(st, r);
			JSONObject o = Views.news(st, n, r.user);
			o.put("news_pic_list", Views.pics(n));
			JSONArray zans = new JSONArray();
			Store.Circle c = st.circle(n.circleId);
			for (String uid : n.zans.keySet()) {
				zans.put(new JSONObject().put("nickname", st.cardName(c, uid)).put("zan_user_id", uid)
						.put("avatar", st.cardAvatar(c, uid)));
			}
			o.put("zans", zans);
			o.put("comments", o.getJSONArray("comment_info"));
			return Reply.ok(new JSONObject().put("news", o));
		});

		s.on("News/CommentNews", r -> {
			Store.News n = visible(st, r);
			String content = r.param("content", "").trim();
			if (content.isEmpty()) {
				return Reply.fail(Api.E_EMPTY, "评论内容不能为空");
			}
			Store.Comment c = new Store.Comment();
			c.id = st.nextId("comment");
			c.newsId = n.id;
			c.userId = r.user.userId;
			String to = r.param("reply_userid", "");
			c.toUserId = st.user(to) != null ? to : n.userId;
			c.content = content;
			n.comments.add(c);
			String me = r.user.userId;
			if (!n.userId.equals(me)) {
				st.queueMessage(n.userId, 4, me, content, circleOf(n), n.id, null);
			}
			if (!c.toUserId.equals(n.userId) && !c.toUserId.equals(me)) {
				st.queueMessage(c.toUserId, 11, me, content, circleOf(n), n.id, null);
			}
			return Reply.ok("评论成功", Views.comment(st, n, c, me));
		});

		s.on("News/DeleteComment", r -> {
			for (Store.News n : st.news.values()) {
				for (Store.Comment c : n.comments) {
					if (c.id.equals(r.param("comment_id"))) {
						if (n.deleted) {
							return Reply.fail(Api.E_NEWS_GONE, "该动态已被删除");
						}
						if (!Views.canDeleteComment(st, n, c, r.user.userId)) {
							return Reply.fail(Api.E_NO_RIGHT, "你不能删除这条评论");
						}
						n.comments.remove(c);
						return Reply.ok("删除成功", "");
					}
				}
			}
			return Reply.fail(Api.NO_MORE, "该评论已被删除");
		});

		s.on("News/DeleteNews", r -> {
			Store.News n = existing(st, r);
			if (!n.userId.equals(r.user.userId)) {
				return Reply.fail(Api.E_NO_RIGHT, "只能删除自己的动态");
			}
			n.deleted = true;
			return Reply.ok("删除成功", "");
		});

		s.on("News/MamagerDeleteNew", r -> {
			Store.News n = existing(st, r);
			Store.Circle c = st.circle(n.circleId);
			if (c == null || !c.isManager(r.user.userId)) {
				if (!n.userId.equals(r.user.userId)) {
					return Reply.fail(Api.E_NO_RIGHT, "只有圈主和管理员可以删除");
				}
			}
			n.deleted = true;
			if (!n.userId.equals(r.user.userId) && c != null) {
				st.queueMessage(n.userId, 14, r.user.userId, "删除了你在圈子" + c.name + "的动态", c.id, n.id, null);
			}
			return Reply.ok("删除成功", "");
		});

		s.on("News/CircleNews_SetTop", r -> pin(st, r, true));
		s.on("News/CircleNews_CancelTop", r -> pin(st, r, false));

		s.on("News/Zan", r -> {
			Store.News n = visible(st, r);
			String me = r.user.userId;
			boolean liked;
			if (n.zans.containsKey(me)) {
				n.zans.remove(me);
				liked = false;
			} else {
				n.zans.put(me, Store.now());
				liked = true;
				if (!n.userId.equals(me)) {
					st.queueMessage(n.userId, 31, me, "赞了你的动态", circleOf(n), n.id, null);
				}
			}
			Store.Circle c = st.circle(n.circleId);
			StringBuilder names = new StringBuilder();
			JSONArray users = new JSONArray();
			for (String uid : n.zans.keySet()) {
				if (names.length() > 0) {
					names.append(',');
				}
				names.append(st.cardName(c, uid));
				users.put(new JSONObject().put("nickname", st.cardName(c, uid)).put("user_id", uid));
			}
			return Reply.ok(liked ? "已赞" : "已取消赞", new JSONObject().put("has_zan", Views.flag(liked))
					.put("zan_num", n.zans.size()).put("zan_list", Views.zans(st, n))
					.put("is_zan", liked).put("names", names.toString()).put("users", users));
		});

		s.on("News/ZhuanFaNews", r -> {
			Store.News orig = visible(st, r);
			String target = r.param("circle_id", "1");
			Store.Circle c = null;
			if (!"1".equals(target)) {
				c = Api.circle(st, r, "circle_id");
				mayPost(c, r.user);
			}
			Store.News root = orig.fromNid.isEmpty() ? orig : st.news.getOrDefault(orig.fromNid, orig);
			Store.News n = st.newPost(c == null ? "1" : c.id, r.user.userId, "1");
			n.content = orig.content;
			n.location = orig.location;
			n.webUrl = orig.webUrl;
			n.webTitle = orig.webTitle;
			n.webPic = orig.webPic;
			for (Store.Pic p : orig.pics) {
				Store.Pic q = new Store.Pic();
				q.id = st.nextId("pic");
				q.nid = n.id;
				q.url = p.url;
				q.width = p.width;
				q.height = p.height;
				n.pics.add(q);
			}
			n.fromNid = root.id;
			n.fromUserId = root.userId;
			n.fromCircleId = root.circleId;
			return Reply.ok("转发成功", n.id);
		});
	}

	/** A new post of type in circle c (null: the friends' circle) from the request's fields. */
	static Store.News write(Store st, Request r, Store.Circle c, String type) throws Exception {
		if (c != null) {
			mayPost(c, r.user);
		}
		String content = r.param("content", "").trim();
		Store.News n = st.newPost(c == null ? "1" : c.id, r.user.userId, type);
		n.content = content;
		n.location = r.param("localtion", "");
		n.webUrl = r.param("web_url", "").trim();
		n.webTitle = n.webUrl;
		Api.pictures(st, r, n);
		if (content.isEmpty() && n.pics.isEmpty() && n.webUrl.isEmpty()) {
			st.news.remove(n.id);
			throw Reply.error(Api.BAD_INPUT, "请输入内容");
		}
		return n;
	}

	static void mayPost(Store.Circle c, Store.User u) {
		Store.Member m = Api.member(c, u);
		if ("2".equals(c.sendNews) && m.level > 2) {
			throw Reply.error(Api.NO_RIGHT, "该圈子只有圈主和管理员可以发布");
		}
	}

	/** The post news_id names, not deleted and in a live circle (errcode 2 / 4). */
	static Store.News existing(Store st, Request r) {
		Store.News n = st.post(r.param("news_id"));
		if (n == null) {
			throw Reply.error(Api.E_NEWS_GONE, "该动态已被删除");
		}
		if (!"1".equals(n.circleId) && st.circle(n.circleId) == null) {
			throw Reply.error(Api.E_CIRCLE_GONE, "该圈子已解散");
		}
		return n;
	}

	/** An existing post the caller may see (errcode 3 otherwise). */
	static Store.News visible(Store st, Request r) {
		Store.News n = existing(st, r);
		if (!st.canSee(r.user.userId, n) && !hot(st).contains(n)) {
			throw Reply.error(Api.E_NO_RIGHT, "你没有权限查看该动态");
		}
		return n;
	}

	static String circleOf(Store.News n) {
		return "1".equals(n.circleId) ? null : n.circleId;
	}

	private static JSONObject pin(Store st, Request r, boolean top) throws Exception {
		Store.News n = existing(st, r);
		Store.Circle c = st.circle(n.circleId);
		if (c == null || !c.isManager(r.user.userId)) {
			return Reply.fail(Api.E_NO_RIGHT, "只有圈主和管理员可以置顶");
		}
		n.top = top;
		return Reply.ok(top ? "已置顶" : "已取消置顶", "");
	}

	/** The friends' feed of u: u's and u's friends' posts in "1", pinned first then newest. */
	static List<Store.News> friendsFeed(Store st, Store.User u) {
		return Store.where(st.postsOf("1"), n -> n.userId.equals(u.userId) || u.friends.contains(n.userId));
	}

	/** Posts of circles outsiders may join that people praised or commented on, the most of both first. */
	static List<Store.News> hot(Store st) {
		List<Store.News> out = Store.where(st.news.values(), n -> {
			Store.Circle c = n.deleted ? null : st.circle(n.circleId);
			return c != null && !"4".equals(c.permission) && "1".equals(n.type)
					&& n.zans.size() + n.comments.size() > 0;
		});
		out.sort((a, b) -> {
			int d = (b.zans.size() + b.comments.size()) - (a.zans.size() + a.comments.size());
			return d != 0 ? d : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
		});
		return out;
	}

	/** Every live post, newest first. */
	static List<Store.News> newest(Store st) {
		List<Store.News> out = Store.where(st.news.values(),
				n -> !n.deleted && ("1".equals(n.circleId) || st.circle(n.circleId) != null));
		out.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
		return out;
	}

	private static JSONObject rows(Store st, List<Store.News> page) throws Exception {
		if (page == null) {
			return Reply.make(Api.NO_MORE, "没有更多动态了", new JSONArray());
		}
		JSONArray a = new JSONArray();
		for (Store.News n : page) {
			a.put(Views.newsRow(st, n));
		}
		return Reply.ok(a);
	}
}
