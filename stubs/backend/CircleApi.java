package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Circles: creating, finding, joining (at once, by application, by passphrase, by invitation),
 * members and their roles and circle cards, the circle's settings, tags, covers, the caller's
 * display flags, and the circle's paid advertisement.
 */
class CircleApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("Circles/AddNewCircle", r -> {
			String name = r.param("circle_name", "").trim();
			if (name.isEmpty()) {
				return Reply.make(Api.BAD_INPUT, "请填写圈子名称",
						new JSONObject().put("circle_id", "").put("circle_key", ""));
			}
			Store.Circle c = st.newCircle(r.user, name);
			c.description = r.param("circle_description", "");
			c.permission = oneOf(r.param("permission"), "1", "1", "2", "3", "4");
			c.anhao = "3".equals(c.permission) ? r.param("anhao", "") : "";
			c.sendNews = oneOf(r.param("send_news"), "1", "1", "2");
			c.canTalk = oneOf(r.param("can_talk"), "1", "1", "2");
			c.tagBusiness = tagOrNone(st, r.param("tag_business"));
			c.tagInterest = tagOrNone(st, r.param("tag_interest"));
			return Reply.ok("圈子创建成功", new JSONObject().put("circle_id", c.id).put("circle_key", c.key));
		});

		s.on("Circles/GetMyCircles", r -> {
			JSONArray a = new JSONArray();
			a.put(friendsCircle(st, r.user));
			for (Store.Circle c : st.circlesOf(r.user.userId)) {
				Store.Member m = c.member(r.user.userId);
				JSONObject o = myCircle(st, c, r.user.userId);
				o.put("property", m.level);
				a.put(o);
			}
			return Reply.ok(a);
		});

		s.on("Circles/GetCircleInfo", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Store.Member m = Api.member(c, r.user);
			JSONObject o = infoHead(c);
			o.put("circle_anhao", m.level <= 2 ? c.anhao : "");
			o.put("my_card_name", st.cardName(c, r.user.userId));
			o.put("my_card_avatar", st.cardAvatar(c, r.user.userId));
			o.put("my_card_user_id", r.user.userId);
			o.put("identity", String.valueOf(m.level));
			o.put("send_news", c.sendNews);
			o.put("can_talk", c.canTalk);
			o.put("circle_key", c.key);
			o.put("auth", c.auth);
			o.put("authname", c.authName);
			o.put("water_mark", c.waterMark);
			o.put("tag_business", c.tagBusiness);
			o.put("tag_interest", c.tagInterest);
			o.put("tag_business_name", Views.tagName(st, c.tagBusiness));
			o.put("tag_interest_name", Views.tagName(st, c.tagInterest));
			o.put("circle_type", c.circleType);
			o.put("circle_pic", c.pic);
			o.put("five_member_info", Views.fiveMembers(st, c));
			return Reply.ok(o);
		});

		s.on("Circles/GetCircleSimpleInfo", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Store.User owner = st.user(c.creatorId);
			JSONObject o = infoHead(c);
			o.put("circle_owner_name", st.cardName(c, c.creatorId));
			o.put("circle_owner_avatar", st.cardAvatar(c, c.creatorId));
			o.put("circle_owner_user_id", owner == null ? "" : owner.userId);
			o.put("is_in_circle", Views.yesNo(c.members.containsKey(r.user.userId)));
			o.put("is_invited", Views.flag(c.invitations.containsKey(r.user.userId)));
			o.put("circle_pic", c.pic);
			o.put("circle_key", c.key);
			o.put("auth", c.auth);
			o.put("circle_tag", (Views.tagName(st, c.tagBusiness) + " " + Views.tagName(st, c.tagInterest)).trim());
			o.put("authname", c.authName);
			o.put("circle_type", Integer.parseInt(c.circleType));
			o.put("is_circleincircle", Views.flag(st.inGroup(c)));
			o.put("five_member_info", Views.fiveMembers(st, c));
			o.put("is_relate", Views.flag(!c.related.isEmpty() || c.isManager(r.user.userId)));
			return Reply.ok(o);
		});

		s.on("Circles/JoinIntoCircle", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			String me = r.user.userId;
			if (c.members.containsKey(me)) {
				return Reply.ok("你已在该圈子中", "");
			}
			switch (c.permission) {
			case "1":
				st.addMember(c, me, 3);
				return Reply.ok("加入成功", "");
			case "2": {
				String reason = r.param("reason", "");
				c.applications.put(me, reason);
				Api.toManagers(st, c, me, 5, reason.isEmpty() ? "申请加入圈子" + c.name : reason, c.id, null);
				return Reply.fail(2427, "申请已提交，请等待圈主审核");
			}
			case "3":
				if (!c.anhao.equals(r.param("anhao", "").trim())) {
					return Reply.fail(2426, "暗号不对");
				}
				st.addMember(c, me, 3);
				return Reply.ok("加入成功", "");
			default:
				if (c.invitations.containsKey(me)) {
					return accept(st, c, r.user);
				}
				return Reply.fail(2428, "该圈子不允许申请加入");
			}
		});

		s.on("Circles/AcceptInvite", r -> {
			Store.Circle c = st.circle(r.param("circle_id"));
			if (c == null) {
				return Reply.fail(2480, "邀请已失效");
			}
			if (c.members.containsKey(r.user.userId)) {
				return Reply.ok("你已在该圈子中", "");
			}
			if (!c.invitations.containsKey(r.user.userId)) {
				return Reply.fail(2480, "邀请已失效");
			}
			return accept(st, c, r.user);
		});

		s.on("Circles/AgreeUserIntoCircle", r -> {
			Store.Circle c = Api.managedCircle(st, r, "circle_id");
			Store.User u = Api.user(st, r, "user_id");
			if (c.members.containsKey(u.userId)) {
				return Reply.fail(2425, "用户已在圈子里");
			}
			if (!c.applications.containsKey(u.userId)) {
				return Reply.fail(2429, "该申请已处理或不存在");
			}
			st.addMember(c, u.userId, 3);
			st.queueMessage(u.userId, 12, r.user.userId, "已同意你加入圈子" + c.name, c.id, null, null);
			return Reply.ok("已同意", "");
		});

		s.on("Circles/InviteFriendList", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			JSONArray a = new JSONArray();
			for (String fid : r.user.friends) {
				Store.User f = st.user(fid);
				if (f != null) {
					// 1 in the circle, 2 invited, 3 neither
					a.put(Views.friend(f).put("member", c.members.containsKey(fid) ? 1
							: c.invitations.containsKey(fid) ? 2 : 3));
				}
			}
			return Reply.ok(a);
		});

		s.on("Circles/InviteUser", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Store.Member m = Api.member(c, r.user);
			if ("4".equals(c.permission) && m.level > 2) {
				throw Reply.error(Api.NO_RIGHT, "只有圈主和管理员可以邀请");
			}
			Store.User u = Api.user(st, r, "invite_user_id");
			if (c.members.containsKey(u.userId)) {
				return Reply.fail(2425, "对方已在圈子里");
			}
			c.invitations.put(u.userId, r.user.userId);
			st.queueMessage(u.userId, 2, r.user.userId, "邀请你加入圈子" + c.name, c.id, null, null);
			return Reply.ok("邀请已发送", "");
		});

		s.on("Circles/QuitCircle", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Store.Member m = Api.member(c, r.user);
			if (m.level == 1) {
				return Reply.fail(Api.NO_RIGHT, "圈主不能退出圈子，请先转让或解散");
			}
			c.members.remove(r.user.userId);
			Api.toManagers(st, c, r.user.userId, 10, "已退出圈子" + c.name, c.id, null);
			return Reply.ok("已退出圈子", "");
		});

		s.on("Circles/DissolveCircle", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Api.creator(c, r.user);
			st.dissolve(c);
			return Reply.ok("圈子已解散", "");
		});

		s.on("Circles/RemoveUser", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Store.Member me = Api.manager(c, r.user);
			Store.Member m = c.member(r.param("remove_user_id"));
			if (m == null) {
				return Reply.fail(Api.BAD_INPUT, "该用户不在圈子里");
			}
			if (m.level <= me.level) {
				return Reply.fail(Api.NO_RIGHT, "你不能移出该成员");
			}
			c.members.remove(m.userId);
			st.queueMessage(m.userId, 9, r.user.userId, "已将你移出圈子" + c.name, c.id, null, null);
			return Reply.ok("已移出", "");
		});

		s.on("Circles/SetManager", r -> setLevel(st, r, 2));
		s.on("Circles/CancelMamager", r -> setLevel(st, r, 3));

		s.on("Circles/GetCircleMemberList", r -> members(st, r, 0));
		s.on("Circles/GetCircleMemberFriendList", r -> members(st, r, 1));
		s.on("Circles/GetCircleMemberNotFriendList", r -> members(st, r, 2));

		s.on("Circles/ChangeCircleCard", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Store.Member m = Api.member(c, r.user);
			String name = r.param("nick_name");
			if (name != null) {
				m.cardName = name.trim();
			}
			String url = Api.upload(r, "image");
			if (url != null) {
				m.cardAvatar = url;
			}
			return Reply.ok("修改成功", new JSONObject().put("nick_name", st.cardName(c, m.userId))
					.put("avatar", st.cardAvatar(c, m.userId)));
		});

		s.on("Circles/UpdateCircleInfo", r -> {
			Store.Circle c = Api.managedCircle(st, r, "circle_id");
			if (r.param("circle_name") != null) {
				c.name = Api.required(r, "circle_name", "圈子名称");
			}
			if (r.param("circle_description") != null) {
				c.description = r.param("circle_description");
			}
			if (r.param("water_mark") != null) {
				c.waterMark = r.param("water_mark");
			}
			if (r.param("permission") != null) {
				c.permission = oneOf(r.param("permission"), c.permission, "1", "2", "3", "4");
				if ("3".equals(c.permission) && r.param("anhao") != null) {
					c.anhao = r.param("anhao");
				}
			}
			if (r.param("send_news") != null) {
				c.sendNews = oneOf(r.param("send_news"), c.sendNews, "1", "2");
			}
			if (r.param("can_talk") != null) {
				c.canTalk = oneOf(r.param("can_talk"), c.canTalk, "1", "2");
			}
			return Reply.ok("修改成功", "");
		});

		s.on("Circles/UpateCirlceTags", r -> {
			Store.Circle c = Api.managedCircle(st, r, "circle_id");
			c.tagBusiness = tagOrNone(st, r.param("tag_business"));
			c.tagInterest = tagOrNone(st, r.param("tag_interest"));
			return Reply.ok("标签已保存", "");
		});

		s.on("Circles/GetCircleTagsList", r -> {
			JSONArray a = new JSONArray();
			for (String[] t : st.tagCatalog) {
				a.put(new JSONObject().put("Id", Integer.parseInt(t[0])).put("tag_type", t[1]).put("tag_name", t[2]));
			}
			return Reply.ok(a);
		});

		s.on("Circles/FindCircle", r -> {
			// the tags circles use most
			Map<String, Integer> used = new LinkedHashMap<String, Integer>();
			for (Store.Circle c : st.circles.values()) {
				if (!c.dissolved) {
					for (String t : new String[] {c.tagBusiness, c.tagInterest}) {
						if (st.tag(t) != null) {
							used.put(t, used.getOrDefault(t, 0) + 1);
						}
					}
				}
			}
			List<String> tagIds = new ArrayList<String>(used.keySet());
			tagIds.sort((a, b) -> used.get(b) - used.get(a));
			JSONArray hot = new JSONArray();
			for (String t : tagIds.subList(0, Math.min(8, tagIds.size()))) {
				String[] tag = st.tag(t);
				hot.put(new JSONObject().put("id", tag[0]).put("tag_type", tag[1]).put("tag_name", tag[2]));
			}
			JSONArray ads = new JSONArray();
			for (Store.Circle c : st.circles.values()) {
				if (!c.dissolved && c.adShown()) {
					ads.put(new JSONObject().put("circle_id", c.id).put("circle_name", c.name).put("pic", c.ad.pic)
							.put("link", c.ad.link));
				}
			}
			List<Store.Circle> rec = recommended(st, r.user);
			JSONArray recs = new JSONArray();
			for (Store.Circle c : rec.subList(0, Math.min(10, rec.size()))) {
				recs.put(Views.fcircle(st, c, r.user.userId));
			}
			return Reply.ok(new JSONObject().put("hot_tag", hot).put("ad_circles", ads).put("recommend_circles", recs));
		});

		s.on("Circles/Get_RecommendCircles_Page", r -> {
			List<Store.Circle> page = Views.page(recommended(st, r.user), r, 10);
			if (page == null) {
				return Reply.make(Api.NO_MORE, "没有更多了", new JSONArray());
			}
			JSONArray a = new JSONArray();
			for (Store.Circle c : page) {
				a.put(Views.fcircle(st, c, r.user.userId));
			}
			return Reply.ok(a);
		});

		s.on("Circles/SearchCircle_By_Tag", r -> {
			String business = r.param("tag_business_id", "-1");
			String interest = r.param("tag_interest_id", "-1");
			List<Store.Circle> found = Store.where(st.circles.values(),
					c -> !c.dissolved && (isNone(business) || business.equals(c.tagBusiness))
							&& (isNone(interest) || interest.equals(c.tagInterest))
							&& !(isNone(business) && isNone(interest)));
			List<Store.Circle> page = Views.page(found, r, 10);
			if (page == null) {
				return Reply.make(Api.NO_MORE, "没有找到相关圈子",
						new JSONObject().put("count", String.valueOf(found.size())).put("data", new JSONArray()));
			}
			JSONArray a = new JSONArray();
			for (Store.Circle c : page) {
				a.put(Views.fcircle(st, c, r.user.userId));
			}
			return Reply.ok(new JSONObject().put("count", String.valueOf(found.size())).put("data", a));
		});

		s.on("Circles/SearchCircle", r -> {
			String key = r.param("keyword", "").trim();
			JSONArray a = new JSONArray();
			if (!key.isEmpty()) {
				for (Store.Circle c : st.circles.values()) {
					if (!c.dissolved && (c.key.equals(key) || c.id.equals(key) || c.name.contains(key))) {
						a.put(Views.fcircle(st, c, r.user.userId));
					}
				}
			}
			if (a.length() == 0) {
				return Reply.make(Api.NO_MORE, "没有找到相关圈子", a);
			}
			return Reply.ok(a);
		});

		s.on("Circles/GetRecommendCircle", r -> {
			JSONArray a = new JSONArray();
			for (Store.Circle c : recommended(st, r.user)) {
				a.put(Views.fcircle(st, c, r.user.userId));
			}
			return Reply.ok(a);
		});

		s.on("Circles/SelectCircles", r -> {
			JSONArray a = new JSONArray();
			for (Store.Circle c : st.circlesOf(r.user.userId)) {
				if ("1".equals(c.sendNews) || c.isManager(r.user.userId)) {
					a.put(Views.scircle(c));
				}
			}
			return a.length() == 0 ? Reply.make(Api.NO_MORE, "你还没有可以发布的圈子", a) : Reply.ok(a);
		});

		s.on("Circles/SelectMyManageCircles", r -> {
			JSONArray a = new JSONArray();
			for (Store.Circle c : st.circlesOf(r.user.userId)) {
				if (c.isManager(r.user.userId)) {
					a.put(Views.scircle(c));
				}
			}
			return a.length() == 0 ? Reply.make(Api.NO_MORE, "你还没有管理的圈子", a) : Reply.ok(a);
		});

		s.on("Circles/Set_Circle_Show_Index", r -> showFlag(st, r, 0));
		s.on("Circles/Set_CircleDynm_Show_Index", r -> showFlag(st, r, 1));
		s.on("Circles/Set_Circles_Show_Intro", r -> showFlag(st, r, 2));

		s.on("Circles/CircleApp", r -> {
			if ("1".equals(r.param("circle_id"))) {
				// The friends' pseudo-circle: the caller's own, with no key and no ad.
				return Reply.ok(new JSONObject().put("circle_key", "").put("identity", "1")
						.put("ad_flag", "2").put("link", "").put("ad_pic", "").put("begintime", "")
						.put("endtime", "").put("member_count", String.valueOf(r.user.friends.size() + 1)));
			}
			Store.Circle c = Api.circle(st, r, "circle_id");
			Store.Member m = Api.member(c, r.user);
			boolean shown = c.adShown();
			return Reply.ok(new JSONObject().put("circle_key", c.key).put("identity", String.valueOf(m.level))
					.put("ad_flag", Views.yesNo(shown)).put("link", shown ? c.ad.link : "")
					.put("ad_pic", shown ? c.ad.pic : "")
					.put("begintime", shown ? String.valueOf(c.ad.begin) : "")
					.put("endtime", shown ? String.valueOf(c.ad.end) : "")
					.put("member_count", String.valueOf(c.memberCount())));
		});

		s.on("Circles/Apply_Circle_Ad", r -> {
			Store.Circle c = Api.managedCircle(st, r, "circle_id");
			if (c.adShown()) {
				return Reply.fail(Api.BAD_INPUT, "该圈子的广告正在展示中");
			}
			String pic = Api.upload(r, "image");
			if (pic == null) {
				return Reply.fail(Api.BAD_INPUT, "请上传广告图片");
			}
			Store.Ad ad = new Store.Ad();
			ad.id = st.nextId("ad");
			ad.link = r.param("link", "");
			ad.pic = pic;
			ad.months = Math.max(1, r.intParam("ad_time_type", 1));
			int members = c.memberCount();
			ad.price = (members > 10 ? members / 10 : 1) * ad.months;
			c.ad = ad;
			return Reply.ok(r.server.baseUrl() + "/Api/Pay/CircleAd?ad_id=" + ad.id + "&circle_id=" + c.id);
		});

		s.on("Circles/Mod_Circle_Ad", r -> {
			Store.Circle c = Api.managedCircle(st, r, "circle_id");
			if (c.ad == null) {
				return Reply.fail(Api.BAD_INPUT, "该圈子还没有广告");
			}
			c.ad.link = r.param("link", c.ad.link);
			if ("1".equals(r.param("is_mod_pic"))) {
				String pic = Api.upload(r, "image");
				if (pic != null) {
					c.ad.pic = pic;
				}
			}
			return Reply.ok("修改成功", "");
		});

		s.on("Circles/UploadUserFrontCover", r -> {
			String url = Api.upload(r, "image");
			if (url == null) {
				return Reply.fail(Api.BAD_INPUT, "请选择图片");
			}
			r.user.frontCover = url;
			return Reply.ok("封面已更换", url);
		});

		s.on("Circles/UploadCircleFrontcover", r -> {
			Store.Circle c = Api.managedCircle(st, r, "circle_id");
			String url = Api.upload(r, "image");
			if (url == null) {
				return Reply.fail(Api.BAD_INPUT, "请选择图片");
			}
			c.pic = url;
			return Reply.ok("封面已更换", url);
		});

		// The ad's payment page: the billing service's; only it marks an ad paid.
		s.onOpen("Pay/CircleAd", r -> {
			Store.Circle c = st.circles.get(r.param("circle_id"));
			if (c == null || c.ad == null || !c.ad.id.equals(r.param("ad_id"))) {
				return Reply.page("广告支付", "<p>没有找到这条广告申请。</p>");
			}
			String state = c.ad.paid ? "已支付，广告展示至 " + new java.text.SimpleDateFormat("yyyy-MM-dd")
					.format(new java.util.Date(c.ad.end * 1000)) : "未支付";
			String pay = c.ad.paid ? "" : "<form method=\"post\" action=\"" + r.server.baseUrl()
					+ "/Api/Pay/asyn_payment_result\"><input type=\"hidden\" name=\"ad_id\" value=\"" + c.ad.id
					+ "\"><input type=\"hidden\" name=\"circle_id\" value=\"" + c.id
					+ "\"><input type=\"submit\" value=\"确认支付\"></form>";
			return Reply.page("广告支付", "<p>圈子：" + Pages.esc(c.name) + "</p><p>广告链接："
					+ Pages.esc(c.ad.link) + "</p><p>时长：" + c.ad.months + " 个月</p><p>金额：￥" + c.ad.price
					+ ".00</p><p>状态：" + state + "</p>" + pay);
		});

		// The billing service's return page (the app's web view knows it by "asyn_payment_result" in
		// its address). No billing service is here: it answers unpaid; only a test's own call to
		// Store.markAdPaid marks an ad paid.
		s.onOpen("Pay/asyn_payment_result", r -> {
			Store.Circle c = st.circles.get(r.param("circle_id"));
			if (c == null || c.ad == null || !c.ad.id.equals(r.param("ad_id"))) {
				return Reply.page("支付结果", "<p>没有找到这条广告申请。</p>");
			}
			return Reply.page("支付结果", c.ad.paid
					? "<p>支付成功，圈子 " + Pages.esc(c.name) + " 的广告已开始展示。</p>"
					: "<p>未支付，圈子 " + Pages.esc(c.name) + " 的广告尚未展示。</p>");
		});
	}

	private static JSONObject accept(Store st, Store.Circle c, Store.User u) throws Exception {
		String inviter = c.invitations.get(u.userId);
		st.addMember(c, u.userId, 3);
		if (inviter != null) {
			st.queueMessage(inviter, 6, u.userId, "已同意邀请加入圈子" + c.name, c.id, null, null);
		}
		return Reply.ok("加入成功", "");
	}

	private static JSONObject setLevel(Store st, Request r, int level) throws Exception {
		Store.Circle c = Api.circle(st, r, "circle_id");
		Api.creator(c, r.user);
		Store.Member m = c.member(r.param("user_id"));
		if (m == null) {
			return Reply.fail(Api.BAD_INPUT, "该用户不在圈子里");
		}
		if (m.level == 1) {
			return Reply.fail(Api.NO_RIGHT, "不能修改圈主");
		}
		if (m.level != level) {
			m.level = level;
			st.queueMessage(m.userId, level == 2 ? 7 : 8, r.user.userId,
					(level == 2 ? "已设置你为圈子管理员：" : "已取消你的管理员资格：") + c.name, c.id, null, null);
		}
		return Reply.ok(level == 2 ? "已设为管理员" : "已取消管理员", "");
	}

	/** which: 0 all (paged), 1 the caller's friends, 2 the others (with the caller). */
	private static JSONObject members(Store st, Request r, int which) throws Exception {
		Store.Circle c = Api.circle(st, r, "circle_id");
		Store.Member me = Api.member(c, r.user);
		String uid = r.user.userId;
		List<Store.Member> all = new ArrayList<Store.Member>(c.members.values());
		all.sort((a, b) -> a.level != b.level ? a.level - b.level : Long.compare(a.addTime, b.addTime));
		int friends = 0;
		List<Store.Member> list = new ArrayList<Store.Member>();
		for (Store.Member m : all) {
			boolean friend = st.areFriends(uid, m.userId);
			if (friend) {
				friends++;
			}
			if (which == 0 || (which == 1 && friend) || (which == 2 && !friend)) {
				list.add(m);
			}
		}
		JSONObject data = new JSONObject().put("member_count", String.valueOf(c.memberCount()))
				.put("member_friend_count", String.valueOf(friends))
				.put("member_not_friend_count", String.valueOf(c.memberCount() - friends))
				.put("identity", String.valueOf(me.level)).put("circle_permission", c.permission);
		List<Store.Member> page = which == 0 ? Views.page(list, r, 1000) : list;
		if (page == null || page.isEmpty()) {
			return Reply.make(Api.NO_MORE, "没有更多成员了", data.put("member_info", new JSONArray()));
		}
		JSONArray a = new JSONArray();
		for (Store.Member m : page) {
			a.put(Views.member(st, c, m, uid));
		}
		return Reply.ok(data.put("member_info", a));
	}

	/** kind: 0 show on the home list, 1 show its posts in the whole feed, 2 show on my profile. */
	private static JSONObject showFlag(Store st, Request r, int kind) throws Exception {
		int v = "1".equals(r.param("is_show")) ? 1 : 2;
		if ("1".equals(r.param("circle_id"))) {
			if (kind == 0) {
				r.user.friendsShowIndex = v;
			} else if (kind == 1) {
				r.user.friendsShowDynm = v;
			} else {
				r.user.friendsShowIntro = v;
			}
			return Reply.ok("设置成功", "");
		}
		Store.Circle c = Api.circle(st, r, "circle_id");
		Store.Member m = Api.member(c, r.user);
		if (kind == 0) {
			m.showIndex = v;
		} else if (kind == 1) {
			m.showDynm = v;
		} else {
			m.showIntro = v;
		}
		return Reply.ok("设置成功", "");
	}

	/** The caller's circle in GetMyCircles (property added by the caller). */
	static JSONObject myCircle(Store st, Store.Circle c, String uid) throws Exception {
		Store.Member m = c.member(uid);
		int unread = 0;
		for (Store.News n : st.postsOf(c.id)) {
			if (n.time > m.lastRead && !n.userId.equals(uid)) {
				unread++;
			}
		}
		return new JSONObject().put("circle_id", c.id).put("circle_key", c.key).put("circle_name", c.name)
				.put("circle_description", c.description).put("circle_permission", c.permission)
				.put("pic", c.pic).put("auth", c.auth).put("circle_type", c.circleType)
				.put("member_count", c.memberCount()).put("unread_new_count", String.valueOf(unread))
				.put("is_show_index", m.showIndex).put("is_showdynm_index", m.showDynm)
				.put("is_show_intro", m.showIntro).put("is_circleincircle", Views.flag(st.inGroup(c)))
				.put("is_in_circle", 1);
	}

	/** The friends' pseudo-circle "1" as GetMyCircles lists it. */
	private static JSONObject friendsCircle(Store st, Store.User u) throws Exception {
		int unread = 0;
		for (Store.News n : st.postsOf("1")) {
			if (n.time > u.friendsLastRead && !n.userId.equals(u.userId) && st.areFriends(u.userId, n.userId)) {
				unread++;
			}
		}
		return new JSONObject().put("circle_id", "1").put("circle_key", "").put("circle_name", Views.FRIENDS_CIRCLE)
				.put("circle_description", "").put("circle_permission", "4").put("pic", u.frontCover)
				.put("auth", "2").put("circle_type", "1").put("member_count", u.friends.size() + 1)
				.put("unread_new_count", String.valueOf(unread)).put("property", 1)
				.put("is_show_index", u.friendsShowIndex).put("is_showdynm_index", u.friendsShowDynm)
				.put("is_show_intro", u.friendsShowIntro).put("is_circleincircle", 2).put("is_in_circle", 1);
	}

	/** Circles to recommend: open to joining, not joined yet, biggest first (not the feedback box). */
	static List<Store.Circle> recommended(Store st, Store.User u) {
		List<Store.Circle> out = Store.where(st.circles.values(), c -> !c.dissolved
				&& !"4".equals(c.permission) && !c.members.containsKey(u.userId)
				&& !c.id.equals(Store.FEEDBACK_CIRCLE));
		out.sort((a, b) -> b.memberCount() - a.memberCount());
		return out;
	}

	/** The first keys of GetCircleInfo and GetCircleSimpleInfo. */
	private static JSONObject infoHead(Store.Circle c) throws Exception {
		return new JSONObject().put("member_count", String.valueOf(c.memberCount())).put("circle_id", c.id)
				.put("circle_name", c.name).put("circle_description", c.description)
				.put("circle_permission", c.permission);
	}

	private static boolean isNone(String tag) {
		return tag == null || tag.isEmpty() || "-1".equals(tag) || "0".equals(tag);
	}

	private static String tagOrNone(Store st, String id) {
		return id != null && st.tag(id) != null ? id : "-1";
	}

	static String oneOf(String v, String def, String... allowed) {
		for (String a : allowed) {
			if (a.equals(v)) {
				return v;
			}
		}
		return def;
	}
}
