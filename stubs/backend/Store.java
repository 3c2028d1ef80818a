package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import cn.jpush.android.api.PushHub;

/**
 * The backend replacement's state, all in memory: users and their tokens, the verification codes
 * it "sends", circles with their members, groups and relations, posts with their pictures,
 * comments, praise and receipts, flowers, friendships and requests, the system messages queued
 * for each user (each one pushed through PushHub), customer-service messages, reports, the school
 * catalogue and the released app version. Every endpoint runs while holding this object's lock.
 */
public class Store {
	/** How long a login token stays valid. */
	public long tokenLifeMillis = 24L * 60 * 60 * 1000;

	/** Unix seconds. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public static class User {
		public String userId;
		public String userName;
		public String password;
		public String nickName = "";
		public String sex = "1";
		public String avatar = "";
		public String schoolId = "";
		public String schoolName = "";
		public String signature = "";
		public String frontCover = "";
		public String businessId = "";
		public String businessName = "";
		public String company = "";
		public String job = "";
		public String isOpen = "1";
		public int deptId = -1;
		public String deptName = "";
		public int majorId = -1;
		public String majorName = "";
		public int gradeId = -1;
		public String grade = "";
		public int classId = -1;
		public String className = "";
		public List<String[]> tags = new ArrayList<String[]>();
		public String token;
		public long tokenExpiry;
		public String deviceId;
		/** "plat:openid" for accounts made by a third-party sign-in, else null. */
		public String oauthKey;
		/** Friends' user ids. */
		public final Set<String> friends = new LinkedHashSet<String>();
		/** Where "find people nearby" last saw the user; city "" when unknown or cleared. */
		public String city = "";
		public String cityCode = "";
		public String distCode = "";
		public String longitude = "";
		public String latitude = "";
		/** The user's own flags for the friends' pseudo-circle "1" (1 = on, 2 = off). */
		public int friendsShowIndex = 1;
		public int friendsShowDynm = 1;
		public int friendsShowIntro = 2;
		/** When the user last read the friends' feed / the whole feed (Unix seconds). */
		public long friendsLastRead;
		public long allNewsLastRead;
		public long addTime = now();

		/** The USER object the login, registration and OAuth answers carry. */
		public JSONObject toJson() throws JSONException {
			JSONObject o = new JSONObject();
			o.put("id", userId);
			o.put("user_id", userId);
			o.put("user_name", userName);
			o.put("nick_name", nickName);
			o.put("sex", sex);
			o.put("avatar", avatar);
			o.put("school_id", schoolId);
			o.put("school_name", schoolName);
			o.put("local_token", token);
			o.put("signa_ture", signature);
			o.put("front_cover", frontCover);
			o.put("business_id", businessId);
			o.put("business_name", businessName);
			o.put("company", company);
			o.put("job", job);
			o.put("is_open", isOpen);
			o.put("dept_id", String.valueOf(deptId));
			o.put("dept_name", deptName);
			o.put("major_id", String.valueOf(majorId));
			o.put("major_name", majorName);
			o.put("grade_id", String.valueOf(gradeId));
			o.put("grade", grade);
			o.put("class_id", String.valueOf(classId));
			o.put("class", className);
			JSONArray t = new JSONArray();
			for (String[] tag : tags) {
				t.put(new JSONObject().put("tag_id", tag[0]).put("tag_name", tag[1]));
			}
			o.put("user_tags", t);
			return o;
		}

		/** The tag names as one display string. */
		public String tagNames() {
			StringBuilder sb = new StringBuilder();
			for (String[] tag : tags) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(tag[1]);
			}
			return sb.toString();
		}
	}

	/** One user's membership of one circle. */
	public static class Member {
		public String userId;
		/** 1 creator, 2 manager, 3 member. */
		public int level = 3;
		public long addTime = now();
		/** The member's "circle card": name and avatar shown in this circle ("" = the user's own). */
		public String cardName = "";
		public String cardAvatar = "";
		public int showIndex = 1;
		public int showDynm = 1;
		public int showIntro = 1;
		/** 1 = the member's personal info is visible to the circle, 2 = hidden. */
		public int privacy = 1;
		/** When the member last opened the circle's feed (Unix seconds). */
		public long lastRead = now();
	}

	/** A circle's advertisement banner: shown only once paid, for its period. */
	public static class Ad {
		public String id;
		public String link = "";
		public String pic = "";
		public int months = 1;
		public int price = 1;
		public boolean paid;
		public long begin;
		public long end;
	}

	public static class Circle {
		public String id;
		public String key;
		public String name = "";
		public String description = "";
		/** 1 public, 2 approval, 3 passphrase, 4 closed. */
		public String permission = "1";
		public String anhao = "";
		/** 1 everyone may post, 2 managers only. */
		public String sendNews = "1";
		/** 1 members may chat with each other, 2 not. */
		public String canTalk = "1";
		public String tagBusiness = "-1";
		public String tagInterest = "-1";
		/** The circle's picture (its cover); "" until one is uploaded. */
		public String pic = "";
		public String waterMark = "";
		/** 1 = certified, with authName; 2 = not. */
		public String auth = "2";
		public String authName = "";
		public String circleType = "1";
		public String creatorId;
		public long createTime = now();
		public boolean dissolved;
		public final LinkedHashMap<String, Member> members = new LinkedHashMap<String, Member>();
		/** Pending join applications: user id to reason. */
		public final LinkedHashMap<String, String> applications = new LinkedHashMap<String, String>();
		/** Pending invitations: invited user id to the inviting user's id. */
		public final LinkedHashMap<String, String> invitations = new LinkedHashMap<String, String>();
		public Ad ad;
		/** Listed among the cooperation partners (UserCenter/GetCooperPartners). */
		public boolean partner;
		/** Transfer code sent to the creator for handing the circle over, and to whom. */
		public String transferCode;
		public String transferTo;

		// Circle groups: a tree of circles under a root.
		/** This circle is the root of a circle group. */
		public boolean root;
		/** The group's openness (root only): 1 open (others may apply to join), 2 closed. */
		public String isOpen = "1";
		/** The higher (parent) circle, or null. */
		public String parentId;
		/** 1 confirmed; 2 invited by the parent, awaiting this circle; 3 applied, awaiting the parent. */
		public int parentState;
		/** This circle asked to leave its parent; awaiting the parent. */
		public boolean quitRequested;
		/** The circle's mark (label) inside its group. */
		public String circleMark = "";
		/** Confirmed related circles. */
		public final Set<String> related = new LinkedHashSet<String>();
		/** Relate applications this circle sent, awaiting the other circle: target id. */
		public final Set<String> relateApplied = new LinkedHashSet<String>();

		public int memberCount() {
			return members.size();
		}

		public Member member(String userId) {
			return members.get(userId);
		}

		public boolean isManager(String userId) {
			Member m = members.get(userId);
			return m != null && m.level <= 2;
		}

		/** The level of userId here: 1, 2, 3, or 4 when not a member. */
		public int level(String userId) {
			Member m = members.get(userId);
			return m == null ? 4 : m.level;
		}

		public boolean adShown() {
			long t = now();
			return ad != null && ad.paid && ad.begin <= t && t < ad.end;
		}
	}

	public static class Pic {
		public String id;
		public String nid;
		public String url;
		public int width = 200;
		public int height = 200;
	}

	public static class Comment {
		public String id;
		public String newsId;
		public String userId;
		/** The user replied to (the post's author for a plain comment). */
		public String toUserId;
		public String content;
		public long time = now();
	}

	/** A post: type 1 news, 2 notice, 3 flower. circleId "1" is the friends' circle. */
	public static class News {
		public String id;
		public String circleId;
		public String userId;
		public String type = "1";
		public String content = "";
		public String location = "";
		public String webUrl = "";
		public String webTitle = "";
		public String webPic = "";
		public final List<Pic> pics = new ArrayList<Pic>();
		public long time = now();
		public boolean top;
		/** Notices: 1 = asks members to confirm receipt, 2 = not. */
		public String feedback = "2";
		public final List<Comment> comments = new ArrayList<Comment>();
		/** Who praised it, in order. */
		public final LinkedHashMap<String, Long> zans = new LinkedHashMap<String, Long>();
		/** Notice receipts: user id to time. */
		public final LinkedHashMap<String, Long> receipts = new LinkedHashMap<String, Long>();
		/** Forwarded posts: the original post, its author and circle. */
		public String fromNid = "";
		public String fromUserId = "";
		public String fromCircleId = "";
		public String flowerId;
		public final Set<String> reports = new LinkedHashSet<String>();
		public boolean deleted;
	}

	/** Flowers scattered in a circle: "count" members may each take one. */
	public static class Flower {
		public String id;
		public String circleId;
		public String userId;
		public String newsId;
		public String message = "";
		public int count = 1;
		public long time = now();
		/** Who took one, with when. */
		public final LinkedHashMap<String, Long> received = new LinkedHashMap<String, Long>();
		/** The scatterer's gift for the takers (the set_gifts page): a name and a picture URL. */
		public String giftName = "";
		public String giftPic = "";
	}

	/** A system message queued for one user (Message/GetMyMessage). */
	public static class Message {
		public String id;
		public String toUserId;
		public int type;
		public String fromUserId;
		public String text = "";
		public String circleId;
		public String newsId;
		public String importCircleId;
		/** A page the message opens (flowers); given as its content_short. */
		public String url;
		public long time = now();
		public boolean delivered;
	}

	public static class FriendRequest {
		public String fromUserId;
		public String toUserId;
		public String message = "";
		public long time = now();
	}

	public static class KefuMessage {
		public String userId;
		public String content;
		/** 1 = sent by the user, 2 = a staff reply. */
		public int isLocal;
		/** Milliseconds, as the app keeps its own sends. */
		public long time = System.currentTimeMillis();
	}

	public static class Report {
		public String kind;
		public String reporterId;
		public String targetId;
		public long time = now();
	}

	/** A department of one school, with the majors it teaches. */
	public static class Dept {
		public int id;
		public String schoolId;
		public String name;
		public final List<Integer> majorIds = new ArrayList<Integer>();
	}

	/** A major, shared by every school that teaches it. */
	public static class Major {
		public int id;
		public String name;
	}

	public static class SchoolClass {
		public int id;
		public String schoolId;
		public int deptId;
		public int majorId;
		public String grade;
		public String name;
	}

	/** The app release the version check offers. */
	public static class Release {
		public int versionCode = 1;
		public String versionName = "1.0";
		public String description = "";
		public boolean force;
		/** The APK's bytes; null when no file is offered. */
		public byte[] apk;
		public long time = now();
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** The last code sent to each phone number (SMS or voice); a run or a test reads it here. */
	public final Map<String, String> sentCodes = new HashMap<String, String>();
	/** Numbers whose code was entered correctly, so registration or reset may go on. */
	public final Map<String, Boolean> verified = new HashMap<String, Boolean>();
	public final Map<String, Circle> circles = new LinkedHashMap<String, Circle>();
	public final Map<String, News> news = new LinkedHashMap<String, News>();
	public final Map<String, Flower> flowers = new LinkedHashMap<String, Flower>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<FriendRequest> friendRequests = new ArrayList<FriendRequest>();
	public final List<KefuMessage> kefu = new ArrayList<KefuMessage>();
	public final List<Report> reports = new ArrayList<Report>();
	public final Map<Integer, Dept> depts = new LinkedHashMap<Integer, Dept>();
	public final Map<Integer, Major> majors = new LinkedHashMap<Integer, Major>();
	public final Map<Integer, SchoolClass> classes = new LinkedHashMap<Integer, SchoolClass>();
	/** The tag catalogue: {Id, tag_type ("1" business, "2" interest), tag_name}. */
	public final List<String[]> tagCatalog = new ArrayList<String[]>();
	/** The release the version check offers: at first the version the app has (1, "1.0"). */
	public Release release = new Release();
	/** Every release, oldest first (the version history page). */
	public final List<Release> releases = new ArrayList<Release>();
	private final Map<String, Long> counters = new HashMap<String, Long>();
	private final SecureRandom random = new SecureRandom();

	/** The official feedback circle the user centre opens; whoever opens it becomes a member. */
	public static final String FEEDBACK_CIRCLE = "1574";

	public Store() {
		release.description = "首个版本";
		releases.add(release);
		Circle feedback = new Circle();
		feedback.id = FEEDBACK_CIRCLE;
		feedback.key = FEEDBACK_CIRCLE;
		feedback.name = "官方意见箱";
		feedback.description = "对应用有什么意见和建议，请在这里告诉我们。";
		circles.put(feedback.id, feedback);
		try {
			Catalog.load(this);
		} catch (Exception e) {
			throw new IllegalStateException("catalogue", e);
		}
	}

	public synchronized String nextId(String kind) {
		Long n = counters.get(kind);
		n = n == null ? 1 : n + 1;
		counters.put(kind, n);
		return String.valueOf(n);
	}

	/** User ids are 18 digits: the app's QR scanner tells users from circles by that length. */
	public User newUser(String userName) {
		User u = new User();
		u.userId = String.valueOf(100000000000000000L + Long.parseLong(nextId("user")));
		u.userName = userName;
		users.put(u.userId, u);
		return u;
	}

	public User user(String userId) {
		return userId == null ? null : users.get(userId);
	}

	public User userByName(String userName) {
		for (User u : users.values()) {
			if (userName != null && userName.equals(u.userName)) {
				return u;
			}
		}
		return null;
	}

	/** The user whose current, unexpired token this is; null for an unknown or expired token. */
	public User userByToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (token.equals(u.token)) {
				return System.currentTimeMillis() < u.tokenExpiry ? u : null;
			}
		}
		return null;
	}

	/** A new login replaces the user's token, so a session on another device ends. */
	public void issueToken(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		u.token = sb.toString();
		u.tokenExpiry = System.currentTimeMillis() + tokenLifeMillis;
	}

	/** "Sends" a six-digit code: keeps it for the number and prints it, as no SMS gateway is here. */
	public String sendCode(String mobile, String how) {
		String code = String.format("%06d", random.nextInt(1000000));
		sentCodes.put(mobile, code);
		verified.remove(mobile);
		System.out.println("[backend] " + how + " code for " + mobile + ": " + code);
		return code;
	}

	public boolean checkCode(String mobile, String code) {
		boolean ok = code != null && code.equals(sentCodes.get(mobile));
		if (ok) {
			verified.put(mobile, Boolean.TRUE);
		}
		return ok;
	}

	// ---- friends ----

	public boolean areFriends(String a, String b) {
		User u = user(a);
		return u != null && b != null && u.friends.contains(b);
	}

	public void makeFriends(User a, User b) {
		a.friends.add(b.userId);
		b.friends.add(a.userId);
		friendRequests.removeIf(r -> (r.fromUserId.equals(a.userId) && r.toUserId.equals(b.userId))
				|| (r.fromUserId.equals(b.userId) && r.toUserId.equals(a.userId)));
	}

	public int commonFriends(User a, User b) {
		int n = 0;
		for (String f : a.friends) {
			if (b.friends.contains(f)) {
				n++;
			}
		}
		return n;
	}

	// ---- circles ----

	/** A live (not dissolved) circle, or null; "1" (the friends' circle) is never a Circle. */
	public Circle circle(String id) {
		Circle c = id == null ? null : circles.get(id);
		return c == null || c.dissolved ? null : c;
	}

	/** Creates a circle owned by creator, with a unique numeric key (its searchable number). */
	public Circle newCircle(User creator, String name) {
		Circle c = new Circle();
		c.id = String.valueOf(1 + Long.parseLong(nextId("circle")));
		c.key = String.valueOf(100000 + random.nextInt(900000));
		while (circleByKey(c.key) != null) {
			c.key = String.valueOf(100000 + random.nextInt(900000));
		}
		c.name = name;
		c.creatorId = creator.userId;
		circles.put(c.id, c);
		addMember(c, creator.userId, 1);
		return c;
	}

	public Circle circleByKey(String key) {
		for (Circle c : circles.values()) {
			if (!c.dissolved && c.key.equals(key)) {
				return c;
			}
		}
		return null;
	}

	public Member addMember(Circle c, String userId, int level) {
		Member m = c.members.get(userId);
		if (m == null) {
			m = new Member();
			m.userId = userId;
			m.level = level;
			c.members.put(userId, m);
		}
		c.applications.remove(userId);
		c.invitations.remove(userId);
		return m;
	}

	/** The elements of all that pass the test, in order, in a new list the caller may change. */
	static <T> List<T> where(Collection<T> all, Predicate<T> test) {
		List<T> out = new ArrayList<T>();
		for (T x : all) {
			if (test.test(x)) {
				out.add(x);
			}
		}
		return out;
	}

	/** Live circles userId is a member of, in creation order. */
	public List<Circle> circlesOf(String userId) {
		return where(circles.values(), c -> !c.dissolved && c.members.containsKey(userId));
	}

	/** The managers (creator and managers) of a circle. */
	public List<String> managers(Circle c) {
		List<String> out = new ArrayList<String>();
		for (Member m : c.members.values()) {
			if (m.level <= 2) {
				out.add(m.userId);
			}
		}
		return out;
	}

	/** The name a member shows in a circle: the circle card's, else the user's own. */
	public String cardName(Circle c, String userId) {
		Member m = c == null ? null : c.member(userId);
		User u = user(userId);
		if (m != null && !m.cardName.isEmpty()) {
			return m.cardName;
		}
		return u == null ? "" : u.nickName;
	}

	public String cardAvatar(Circle c, String userId) {
		Member m = c == null ? null : c.member(userId);
		User u = user(userId);
		if (m != null && !m.cardAvatar.isEmpty()) {
			return m.cardAvatar;
		}
		return u == null ? "" : u.avatar;
	}

	/** The circles below c in its group (confirmed or not). */
	public List<Circle> children(Circle c) {
		return where(circles.values(), x -> !x.dissolved && c.id.equals(x.parentId));
	}

	/** The root of the group c belongs to (following confirmed links), or null when in none. */
	public Circle groupRoot(Circle c) {
		Circle x = c;
		for (int i = 0; x != null && i < 100; i++) {
			if (x.parentId != null && x.parentState == 1 && circle(x.parentId) != null) {
				x = circle(x.parentId);
			} else {
				return x.root ? x : null;
			}
		}
		return null;
	}

	public boolean inGroup(Circle c) {
		return groupRoot(c) != null;
	}

	/** True when a is d or one of d's higher circles. */
	public boolean isAncestorOrSelf(Circle a, Circle d) {
		Circle x = d;
		for (int i = 0; x != null && i < 100; i++) {
			if (x.id.equals(a.id)) {
				return true;
			}
			x = x.parentId == null ? null : circle(x.parentId);
		}
		return false;
	}

	/** Removes a circle and everything that points at it. */
	public void dissolve(Circle c) {
		c.dissolved = true;
		for (Circle x : circles.values()) {
			if (c.id.equals(x.parentId)) {
				x.parentId = null;
				x.parentState = 0;
				x.quitRequested = false;
			}
			x.related.remove(c.id);
			x.relateApplied.remove(c.id);
		}
	}

	// ---- posts ----

	public News post(String id) {
		News n = id == null ? null : news.get(id);
		return n == null || n.deleted ? null : n;
	}

	public News newPost(String circleId, String userId, String type) {
		News n = new News();
		n.id = nextId("news");
		n.circleId = circleId;
		n.userId = userId;
		n.type = type;
		news.put(n.id, n);
		return n;
	}

	/** Live posts of a circle, pinned first, then newest first. */
	public List<News> postsOf(String circleId) {
		List<News> out = where(news.values(), n -> !n.deleted && n.circleId.equals(circleId));
		out.sort((a, b) -> a.top != b.top ? (a.top ? -1 : 1) : Long.compare(Long.parseLong(b.id),
				Long.parseLong(a.id)));
		return out;
	}

	/** Whether viewer may see post n: a member of its circle, or the author or a friend of the author in "1". */
	public boolean canSee(String viewer, News n) {
		if ("1".equals(n.circleId)) {
			return n.userId.equals(viewer) || areFriends(viewer, n.userId);
		}
		Circle c = circle(n.circleId);
		return c != null && c.members.containsKey(viewer);
	}

	// ---- messages and push ----

	/**
	 * Queues a system message for a user and pushes it to the app that set the user's alias, as
	 * the push service does; the app then fetches it with Message/GetMyMessage.
	 */
	public Message queueMessage(String toUserId, int type, String fromUserId, String text,
			String circleId, String newsId, String importCircleId) {
		Message m = new Message();
		m.id = nextId("message");
		m.toUserId = toUserId;
		m.type = type;
		m.fromUserId = fromUserId;
		m.text = text == null ? "" : text;
		m.circleId = circleId;
		m.newsId = newsId;
		m.importCircleId = importCircleId;
		messages.add(m);
		User to = user(toUserId);
		if (to != null) {
			try {
				JSONObject extra = new JSONObject();
				extra.put("message_type", String.valueOf(type));
				// A request to a circle (join 15, quit 17) names the circle it went to: tapping
				// it opens that circle's group page, where the request is listed.
				String pushCircle = (type == 15 || type == 17) && importCircleId != null
						? importCircleId : circleId;
				if (pushCircle != null) {
					extra.put("circle_id", pushCircle);
				}
				PushHub.push(alias(to), m.text, extra.toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return m;
	}

	/** The alias the app registers for a user on a device: md5(device uuid + user id). */
	public static String alias(User u) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest((u.deviceId + u.userId).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A staff answer in a user's customer-service chat. */
	public KefuMessage kefuReply(String userId, String content) {
		KefuMessage k = new KefuMessage();
		k.userId = userId;
		k.content = content;
		k.isLocal = 2;
		kefu.add(k);
		return k;
	}

	/** Billing confirmed for a circle's ad: it shows from now for its months. */
	public void markAdPaid(String circleId) {
		Circle c = circles.get(circleId);
		if (c != null && c.ad != null) {
			c.ad.paid = true;
			c.ad.begin = now();
			c.ad.end = c.ad.begin + c.ad.months * 30L * 24 * 3600;
		}
	}

	/** Releases a new app version; apk (may be null) is served as the download. */
	public Release releaseVersion(int versionCode, String versionName, String description,
			boolean force, byte[] apk) {
		Release r = new Release();
		r.versionCode = versionCode;
		r.versionName = versionName;
		r.description = description;
		r.force = force;
		r.apk = apk;
		release = r;
		releases.add(r);
		return r;
	}

	/** The tag catalogue entry for an id, or null. */
	public String[] tag(String id) {
		for (String[] t : tagCatalog) {
			if (t[0].equals(id)) {
				return t;
			}
		}
		return null;
	}
}
