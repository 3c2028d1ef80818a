package chatserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands for the chat session server (1:1 chat; the app's ServerInfo.JSPP_SERVER_HOST/PORT, port
 * 20010 by default), which can't be had. Users are "uid@session001".
 *
 * - user.auth binds the connection to args.uid (or the from uid); a chat MESSAGE that comes first
 *   binds its from uid. A newer connection of a user takes over their deliveries.
 * - A chat MESSAGE from the connection's own user gets the server time, goes to its `to` user (kept
 *   for them while they are offline and sent when they connect), and its sender gets the receipt:
 *   the same message with type "sendsuss", the same time, from/to swapped.
 * - The client writes every message it receives back unchanged as its delivery ack, so a MESSAGE
 *   whose from is not the connection's user, or a sendsuss, is an ack and is never routed. Until its
 *   ack comes, a message stays kept and is sent again when the user connects again.
 * - user.roster and group.list are answered from the Directory and the room server's address.
 */
public class SessionServer extends TcpServer {
	public static final String DOMAIN = "session001";

	private final Directory directory;
	private RoomServer rooms;
	/** How many times each user has signed in (user.auth). */
	private final Map<String, Integer> logins = new HashMap<String, Integer>();
	/** False stands for receipts lost on the way: messages are still routed, senders hear nothing. */
	public volatile boolean receipts = true;
	/** Each user's live connections, the newest last. */
	private final Map<String, List<Link>> online = new HashMap<String, List<Link>>();
	/** Per user, the messages sent or to be sent to them that they haven't acked, in order. */
	private final Map<String, LinkedHashMap<String, JSONObject>> unacked =
			new HashMap<String, LinkedHashMap<String, JSONObject>>();

	public SessionServer(Directory directory) {
		super("chat-session");
		this.directory = directory;
	}

	/** The room server group.list names, and to which group.roster requests are handed. */
	public void setRoomServer(RoomServer rooms) {
		this.rooms = rooms;
	}

	@Override
	void onIQ(Link link, JSONObject iq) {
		String ns = iq.getString("ns");
		JSONObject args = iq.getJSONObject("args");
		if ("user.auth".equals(ns)) {
			String uid = args == null ? null : args.getString("uid");
			if (Link.isBlank(uid)) {
				uid = Link.uidOf(iq.getString("from"));
			}
			if (Link.isBlank(uid)) {
				link.send(error(iq, "no uid"));
				return;
			}
			link.send(result(iq, new JSONObject()));
			synchronized (this) {
				logins.put(uid, logins(uid) + 1);
			}
			bind(link, uid);
		} else if ("user.roster".equals(ns)) {
			String uid = args == null ? null : args.getString("uid");
			if (Link.isBlank(uid)) {
				uid = link.uid;
			}
			List<String> friends = directory == null || uid == null ? null : directory.friends(uid);
			if (friends == null) {
				link.send(error(iq, "friends of " + uid + " not known"));
				return;
			}
			JSONArray roster = new JSONArray();
			for (String f : friends) {
				Directory.Person p = directory.person(f);
				roster.add(rosterItem(f, p == null ? null : p.nickname, p == null ? null : p.avatar));
			}
			JSONObject r = new JSONObject();
			r.put("roster", roster);
			link.send(result(iq, r));
		} else if ("group.list".equals(ns)) {
			JSONArray groups = new JSONArray();
			if (rooms != null) {
				JSONObject g = new JSONObject();
				g.put("id", rooms.domain());
				g.put("name", rooms.name());
				g.put("icon", "");
				g.put("host", rooms.host());
				g.put("port", rooms.port());
				groups.add(g);
			}
			JSONObject r = new JSONObject();
			r.put("groups", groups);
			link.send(result(iq, r));
		} else if ("group.roster".equals(ns) && rooms != null) {
			link.send(rooms.roster(iq));
		} else {
			link.send(error(iq, "unknown ns " + ns));
		}
	}

	@Override
	void onMessage(Link link, JSONObject m) {
		String from = Link.uidOf(m.getString("from"));
		if (link.uid == null && !Link.isBlank(from) && "chat".equals(m.getString("type"))) {
			bind(link, from);
		}
		if ("sendsuss".equals(m.getString("type")) || from == null || !from.equals(link.uid)) {
			acked(link, m);
			return;
		}
		if (!"chat".equals(m.getString("type"))) {
			Log.log("not routed, type " + m.getString("type"));
			return;
		}
		String to = Link.uidOf(m.getString("to"));
		if (Link.isBlank(to) || ".".equals(to)) {
			Log.log("not routed, no recipient: " + m);
			return;
		}
		long now = System.currentTimeMillis();
		m.put("time", now);
		if (!to.equals(from)) {
			deliver(to, m);
		}
		if (!receipts) {
			return;
		}
		JSONObject receipt = new JSONObject(new LinkedHashMap<String, Object>(m));
		receipt.put("type", "sendsuss");
		receipt.put("from", m.getString("to"));
		receipt.put("to", m.getString("from"));
		deliver(from, receipt);
	}

	/** The users with a live connection. */
	public synchronized List<String> onlineUsers() {
		return new ArrayList<String>(online.keySet());
	}

	/** How many times this user has signed in. */
	public synchronized int logins(String uid) {
		Integer n = logins.get(uid);
		return n == null ? 0 : n;
	}

	/** How many messages wait for this user's ack (sent while offline, or not yet acked). */
	public synchronized int waiting(String uid) {
		LinkedHashMap<String, JSONObject> q = unacked.get(uid);
		return q == null ? 0 : q.size();
	}

	private static String key(JSONObject m) {
		return m.getString("type") + "|" + Link.uidOf(m.getString("from")) + "|" + m.getString("id");
	}

	private void deliver(String uid, JSONObject m) {
		Link target;
		synchronized (this) {
			LinkedHashMap<String, JSONObject> q = unacked.get(uid);
			if (q == null) {
				q = new LinkedHashMap<String, JSONObject>();
				unacked.put(uid, q);
			}
			q.put(key(m), m);
			target = newest(uid);
		}
		while (target != null && !target.send(envelope("message", m))) {
			synchronized (this) {
				drop(target);
				target = newest(uid);
			}
		}
	}

	private void acked(Link link, JSONObject m) {
		String uid = link.uid != null ? link.uid : Link.uidOf(m.getString("to"));
		synchronized (this) {
			LinkedHashMap<String, JSONObject> q = unacked.get(uid);
			if (q != null) {
				q.remove(key(m));
			}
		}
	}

	/** The connection now speaks for uid; whatever waits for uid is sent to it, in order. */
	private void bind(Link link, String uid) {
		List<JSONObject> waiting;
		synchronized (this) {
			if (link.uid != null && !link.uid.equals(uid)) {
				drop(link);
			}
			link.uid = uid;
			List<Link> ls = online.get(uid);
			if (ls == null) {
				ls = new ArrayList<Link>();
				online.put(uid, ls);
			}
			ls.remove(link);
			ls.add(link);
			LinkedHashMap<String, JSONObject> q = unacked.get(uid);
			waiting = q == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(q.values());
		}
		for (JSONObject m : waiting) {
			if (!link.send(envelope("message", m))) {
				break;
			}
		}
	}

	private Link newest(String uid) {
		List<Link> ls = online.get(uid);
		return ls == null || ls.isEmpty() ? null : ls.get(ls.size() - 1);
	}

	private void drop(Link link) {
		List<Link> ls = online.get(link.uid);
		if (ls != null) {
			ls.remove(link);
			if (ls.isEmpty()) {
				online.remove(link.uid);
			}
		}
	}

	@Override
	synchronized void closed(Link link) {
		if (link.uid != null) {
			drop(link);
		}
	}
}
