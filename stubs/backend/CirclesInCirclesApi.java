package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Circle groups: a tree of circles under a root circle. A higher circle adds a lower one (the
 * lower circle's managers agree unless the same person manages both), or a circle applies to a
 * higher one (the higher circle's managers agree); a lower circle asks to leave, a higher one
 * removes it. Circles may also be related to each other (apply, agree or refuse, remove). Each
 * step sends the system message the app shows for it to the other side's managers.
 */
class CirclesInCirclesApi {
	/** parentState values. */
	static final int CONFIRMED = 1;
	static final int INVITED = 2;
	static final int APPLIED = 3;

	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("CirclesInCircles/SetCircleInCircleRoot", r -> {
			Store.Circle c = Api.managedCircle(st, r, "circle_id");
			if (c.parentId != null && c.parentState == CONFIRMED) {
				return Reply.fail(Api.BAD_INPUT, "该圈子已在其它圈组织中");
			}
			return makeRoot(c, r);
		});

		s.on("CirclesInCircles/AddCircleInCircleRoot",
				r -> makeRoot(st.newCircle(r.user, Api.required(r, "circle_name", "圈子名称")), r));

		s.on("CirclesInCircles/GetCircleInCirclesTree", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Store.Circle root = c.root ? c : st.groupRoot(c);
			if (root == null) {
				return Reply.fail(Api.BAD_INPUT, "该圈子不在圈组织中");
			}
			return Reply.ok(new JSONObject().put("is_open", Integer.parseInt(root.isOpen))
					.put("circle_tree", node(st, root, r.user.userId, 0)));
		});

		s.on("CirclesInCircles/SetCircleInCircleType", r -> {
			Store.Circle root = Api.managedCircle(st, r, "root_circle_id");
			root.isOpen = CircleApi.oneOf(r.param("is_open"), root.isOpen, "1", "2");
			return Reply.ok("1".equals(root.isOpen) ? "圈组织已公开" : "圈组织已关闭", "");
		});

		s.on("CirclesInCircles/AddCircleInCircleChild", r -> {
			Store.Circle parent = Api.managedCircle(st, r, "parent_circle_id");
			Store.Circle c = st.newCircle(r.user, Api.required(r, "circle_name", "圈子名称"));
			c.parentId = parent.id;
			c.parentState = CONFIRMED;
			return Reply.ok("已添加下级圈子", c.id);
		});

		s.on("CirclesInCircles/AddChildCircleFromMyCircle", r -> {
			Store.Circle parent = Api.managedCircle(st, r, "parent_circle_id");
			Store.Circle c = Api.circle(st, r, "circle_id");
			check(st, c, parent);
			c.parentId = parent.id;
			if (c.isManager(r.user.userId)) {
				c.parentState = CONFIRMED;
				return Reply.ok("已添加下级圈子", "");
			}
			c.parentState = INVITED;
			Api.toManagers(st, c, r.user.userId, 24, "邀请你的圈子" + c.name + "加入圈中圈组织", c.id, parent.id);
			return Reply.ok("已邀请，等待对方圈子同意", "");
		});

		s.on("CirclesInCircles/AgreeToBeChildCircle", r -> answerChild(st, r, true));
		s.on("CirclesInCircles/RefuseToBeChildCircle", r -> answerChild(st, r, false));

		s.on("CirclesInCircles/RemoveChildCircle", r -> {
			Store.Circle parent = Api.circle(st, r, "parent_circle_id");
			Store.Circle c = child(st, r, "circle_id", parent);
			if (!parent.isManager(r.user.userId) && !c.isManager(r.user.userId)) {
				throw Reply.error(Api.NO_RIGHT, "只有圈主和管理员可以这样做");
			}
			unlink(c);
			Api.toManagers(st, c, r.user.userId, 21, "你的圈子" + c.name + "已被移出圈组织", parent.id, c.id);
			return Reply.ok("已移出", "");
		});

		s.on("CirclesInCircles/CirclesOrgan", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Store.Circle up = higher(st, c);
			JSONArray lower = new JSONArray();
			for (Store.Circle x : confirmedChildren(st, c)) {
				lower.put(cgItem(x, r.user.userId));
			}
			return Reply.ok(new JSONObject().put("identity", String.valueOf(c.level(r.user.userId)))
					.put("circle_mark", c.circleMark).put("name", c.name)
					.put("higher_circle_info", up == null ? "" : cgItem(up, r.user.userId))
					.put("lower_circle_info", lower));
		});

		s.on("CirclesInCircles/ChangeCircleMark", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			// the circle's own managers, or those of its higher circle (which labels its lower ones)
			Store.Circle up = higher(st, c);
			if (up == null || !up.isManager(r.user.userId)) {
				Api.manager(c, r.user);
			}
			c.circleMark = r.param("circle_mark", "").trim();
			return Reply.ok("修改成功", "");
		});

		s.on("CirclesInCircles/ViewHigherCircles", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			JSONArray a = new JSONArray();
			for (Store.Circle x : st.circles.values()) {
				if (x.dissolved || x == c || st.isAncestorOrSelf(c, x)) {
					continue;
				}
				Store.Circle root = x.root ? x : st.groupRoot(x);
				if (root != null && "1".equals(root.isOpen)) {
					a.put(new JSONObject().put("authname", x.authName).put("circle_id", x.id)
							.put("join_count", String.valueOf(confirmedChildren(st, x).size()))
							.put("name", x.name).put("pic", x.pic));
				}
			}
			return Reply.ok(a);
		});

		s.on("CirclesInCircles/ApplyHigherCircles", r -> {
			Store.Circle higher = Api.circle(st, r, "higher_circle_id");
			Store.Circle mine = Api.managedCircle(st, r, "my_circle_id");
			check(st, mine, higher);
			mine.parentId = higher.id;
			if (higher.isManager(r.user.userId)) {
				mine.parentState = CONFIRMED;
				return Reply.ok("已加入圈组织", "");
			}
			mine.parentState = APPLIED;
			Api.toManagers(st, higher, r.user.userId, 15, "圈子" + mine.name + "申请加入圈子" + higher.name,
					mine.id, higher.id);
			return Reply.ok("申请已发送", "");
		});

		s.on("CirclesInCircles/AgreeHigherCircles", r -> answerLower(st, r, false, true));
		s.on("CirclesInCircles/RefuseHigherCircles", r -> answerLower(st, r, false, false));

		s.on("CirclesInCircles/QuitHigherCircle", r -> {
			Store.Circle mine = Api.managedCircle(st, r, "my_circle_id");
			Store.Circle higher = Api.circle(st, r, "higher_circle_id");
			if (!higher.id.equals(mine.parentId)) {
				return Reply.fail(Api.BAD_INPUT, "不是该圈子的下级圈子");
			}
			if (mine.parentState != CONFIRMED || higher.isManager(r.user.userId)) {
				unlink(mine);
				return Reply.ok("已退出圈组织", "");
			}
			mine.quitRequested = true;
			Api.toManagers(st, higher, r.user.userId, 17, "圈子" + mine.name + "申请退出圈子" + higher.name,
					mine.id, higher.id);
			return Reply.ok("退出申请已发送", "");
		});

		s.on("CirclesInCircles/AgreeQuit", r -> answerLower(st, r, true, true));
		s.on("CirclesInCircles/RefuseQuit", r -> answerLower(st, r, true, false));

		s.on("CirclesInCircles/DeleteLowerCircle", r -> {
			Store.Circle higher = Api.managedCircle(st, r, "higher_circle_id");
			Store.Circle lower = child(st, r, "circle_id", higher);
			unlink(lower);
			Api.toManagers(st, lower, r.user.userId, 21, "你的圈子" + lower.name + "已被移出圈组织",
					higher.id, lower.id);
			return Reply.ok("已移出", "");
		});

		// The picker of the group manager's "add an existing circle": the caller's circles that
		// may go into this group (in no group yet, not the group's own).
		s.on("CirclesInCircles/SelectCircle", r -> {
			Store.Circle root = Api.circle(st, r, "root_circle_id");
			return pick(st, r, c -> c.parentId == null && !c.root && !st.isAncestorOrSelf(c, root),
					"没有可以加入的圈子");
		});

		// The picker of the related circles' "relate to a circle": the caller's other circles
		// not related to this one nor asked yet.
		s.on("CirclesInCircles/SelectRelateCircleList", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			return pick(st, r, x -> x != c && !c.related.contains(x.id) && !c.relateApplied.contains(x.id),
					"没有可以关联的圈子");
		});

		// related circles
		s.on("CirclesInCircles/GetRelateCircleList", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			return Reply.ok(relateItems(st, c.related, false))
					.put("manager", Views.flag(c.isManager(r.user.userId)));
		});

		s.on("CirclesInCircles/GetApplyRelateCircleList", r -> Reply.ok(relateItems(st,
				Api.circle(st, r, "circle_id").relateApplied, true)));

		s.on("CirclesInCircles/ApplyRelateCircle", r -> {
			Store.Circle c = Api.managedCircle(st, r, "circle_id");
			Store.Circle target = Api.circle(st, r, "relate_circle_id");
			if (target == c || c.related.contains(target.id)) {
				return Reply.fail(Api.BAD_INPUT, "已经关联了该圈子");
			}
			if (target.isManager(r.user.userId)) {
				c.related.add(target.id);
				target.related.add(c.id);
				return Reply.ok("已关联", "");
			}
			c.relateApplied.add(target.id);
			Api.toManagers(st, target, r.user.userId, 27, "申请圈子" + c.name + "关联到圈子" + target.name,
					c.id, target.id);
			return Reply.ok("关联申请已发送", "");
		});

		s.on("CirclesInCircles/AgreeRelateCircle", r -> answerRelate(st, r, true));
		s.on("CirclesInCircles/RefuseRelateCircle", r -> answerRelate(st, r, false));

		s.on("CirclesInCircles/RemoveRelateCircle", r -> {
			Store.Circle c = Api.managedCircle(st, r, "circle_id");
			Store.Circle other = Api.circle(st, r, "relate_circle_id");
			if (c.relateApplied.remove(other.id)) {
				return Reply.ok("已撤回关联申请", "");
			}
			if (!c.related.remove(other.id)) {
				return Reply.fail(Api.BAD_INPUT, "没有关联该圈子");
			}
			other.related.remove(c.id);
			Api.toManagers(st, other, r.user.userId, 30, "圈子" + c.name + "删除关联圈子" + other.name,
					c.id, other.id);
			return Reply.ok("已解除关联", "");
		});
	}

	private static JSONObject answerChild(Store st, Request r, boolean agree) throws Exception {
		Store.Circle parent = Api.circle(st, r, "parent_circle_id");
		Store.Circle c = child(st, r, "circle_id", parent);
		if (c.parentState == CONFIRMED) {
			return Reply.fail(Api.BAD_INPUT, "该邀请已处理");
		}
		// an invitation is answered by the lower circle, an application by the higher one
		Store.Circle answering = c.parentState == INVITED ? c : parent;
		Api.manager(answering, r.user);
		if (agree) {
			c.parentState = CONFIRMED;
		} else {
			unlink(c);
		}
		Store.Circle other = answering == c ? parent : c;
		Api.toManagers(st, other, r.user.userId, agree ? 25 : 26,
				(agree ? "已同意圈子" : "已拒绝圈子") + c.name + "加入圈中圈组织", c.id, parent.id);
		return Reply.ok(agree ? "已同意" : "已拒绝", "");
	}

	/**
	 * The higher circle (my_circle_id) answers a lower circle's application to join (quit false)
	 * or to leave (quit true).
	 */
	private static JSONObject answerLower(Store st, Request r, boolean quit, boolean agree) throws Exception {
		Store.Circle mine = Api.managedCircle(st, r, "my_circle_id");
		Store.Circle lower = child(st, r, "lower_circle_id", mine);
		if (quit ? !lower.quitRequested : lower.parentState != APPLIED) {
			return Reply.fail(Api.BAD_INPUT, "该申请已处理");
		}
		if (agree == quit) { // a refused join or an agreed leave
			unlink(lower);
		} else if (agree) {
			lower.parentState = CONFIRMED;
		} else {
			lower.quitRequested = false;
		}
		String text = quit ? (agree ? "成功退出圈子" : "退出圈子") : (agree ? "已加入圈子" : "加入圈子");
		Api.toManagers(st, lower, r.user.userId, quit ? (agree ? 18 : 19) : (agree ? 20 : 16),
				"圈子" + lower.name + text + mine.name + (agree ? "" : "被拒绝"), mine.id, lower.id);
		return Reply.ok((agree ? "已同意" : "已拒绝") + (quit ? "退出" : ""), "");
	}

	/** Circle circle_id answers relate_circle_id's application to relate to it. */
	private static JSONObject answerRelate(Store st, Request r, boolean agree) throws Exception {
		Store.Circle c = Api.managedCircle(st, r, "circle_id");
		Store.Circle applicant = Api.circle(st, r, "relate_circle_id");
		if (!applicant.relateApplied.remove(c.id)) {
			return Reply.fail(Api.BAD_INPUT, "该申请已处理");
		}
		if (agree) {
			c.related.add(applicant.id);
			applicant.related.add(c.id);
		}
		Api.toManagers(st, applicant, r.user.userId, agree ? 28 : 29,
				(agree ? "同意圈子" : "拒绝圈子") + applicant.name + "关联圈子" + c.name, applicant.id, c.id);
		return Reply.ok(agree ? "已同意关联" : "已拒绝关联", "");
	}

	private static JSONObject makeRoot(Store.Circle c, Request r) throws Exception {
		c.root = true;
		c.isOpen = CircleApi.oneOf(r.param("is_open"), "1", "1", "2");
		return Reply.ok("圈组织已创建", c.id);
	}

	/** c's higher circle, when c is a confirmed lower circle. */
	private static Store.Circle higher(Store st, Store.Circle c) {
		return c.parentId != null && c.parentState == CONFIRMED ? st.circle(c.parentId) : null;
	}

	private static List<Store.Circle> confirmedChildren(Store st, Store.Circle c) {
		return Store.where(st.children(c), x -> x.parentState == CONFIRMED);
	}

	/** The caller's circles that pass the test, or NO_MORE with none when there are none. */
	private static JSONObject pick(Store st, Request r, Predicate<Store.Circle> test, String none)
			throws Exception {
		JSONArray a = new JSONArray();
		for (Store.Circle c : st.circlesOf(r.user.userId)) {
			if (test.test(c)) {
				a.put(Views.scircle(c));
			}
		}
		return a.length() == 0 ? Reply.make(Api.NO_MORE, none, a) : Reply.ok(a);
	}

	/** The related (or, with applied, applying) circles that still exist. */
	private static JSONArray relateItems(Store st, Set<String> ids, boolean applied) throws Exception {
		JSONArray a = new JSONArray();
		for (String id : ids) {
			Store.Circle x = st.circle(id);
			if (x != null) {
				a.put(applied ? relateItem(x).put("status", 2) : relateItem(x));
			}
		}
		return a;
	}

	/** The circle named by param, which must be a (confirmed or pending) lower circle of parent. */
	private static Store.Circle child(Store st, Request r, String param, Store.Circle parent) {
		Store.Circle c = Api.circle(st, r, param);
		if (!parent.id.equals(c.parentId)) {
			throw Reply.error(Api.BAD_INPUT, "不是该圈子的下级圈子");
		}
		return c;
	}

	/** c may go under parent: not in a group yet, not parent itself nor one of its higher circles. */
	private static void check(Store st, Store.Circle c, Store.Circle parent) {
		if (c.parentId != null) {
			throw Reply.error(Api.BAD_INPUT, "该圈子已在圈组织中");
		}
		if (st.isAncestorOrSelf(c, parent)) {
			throw Reply.error(Api.BAD_INPUT, "不能加入自己的下级圈子");
		}
	}

	private static void unlink(Store.Circle c) {
		c.parentId = null;
		c.parentState = 0;
		c.quitRequested = false;
	}

	/** One NODE of the group tree as the caller sees it. */
	private static JSONObject node(Store st, Store.Circle c, String uid, int depth) throws Exception {
		Store.Member m = c.member(uid);
		Store.Circle parent = c.parentId == null ? null : st.circle(c.parentId);
		JSONObject o = new JSONObject().put("circle_id", c.id).put("circle_name", c.name)
				.put("member_count", c.memberCount()).put("can_add", Views.flag(c.isManager(uid)))
				// a pending link is withdrawn by the side that asked (the other side answers it)
				.put("can_remove", Views.flag(depth > 0 && parent != null && (c.parentState == CONFIRMED
						? parent.isManager(uid) || c.isManager(uid)
						: (c.parentState == INVITED ? parent : c).isManager(uid))))
				.put("is_in_circle", Views.flag(m != null))
				.put("state", depth == 0 ? CONFIRMED : c.parentState)
				.put("is_show_index", m == null ? 2 : m.showIndex)
				.put("is_showdynm_index", m == null ? 2 : m.showDynm)
				.put("is_show_intro", m == null ? 2 : m.showIntro)
				.put("is_manager", Views.flag(depth > 0 && c.parentState != CONFIRMED
						? (c.parentState == INVITED ? c : parent).isManager(uid) : c.isManager(uid)));
		List<Store.Circle> kids = st.children(c);
		if (!kids.isEmpty() && depth < 50) {
			JSONArray a = new JSONArray();
			for (Store.Circle k : kids) {
				a.put(node(st, k, uid, depth + 1));
			}
			o.put("child_circles", a);
		}
		return o;
	}

	/** CGITEM. */
	private static JSONObject cgItem(Store.Circle c, String uid) throws Exception {
		return new JSONObject().put("circle_id", c.id).put("name", c.name).put("pic", c.pic)
				.put("member_count", String.valueOf(c.memberCount())).put("permission", c.permission)
				.put("circle_mark", c.circleMark).put("is_in_circle", Views.yesNo(c.members.containsKey(uid)));
	}

	private static JSONObject relateItem(Store.Circle c) throws Exception {
		return new JSONObject().put("circle_id", c.id).put("member_count", String.valueOf(c.memberCount()))
				.put("circle_name", c.name).put("circle_permission", c.permission).put("pic", c.pic);
	}
}
