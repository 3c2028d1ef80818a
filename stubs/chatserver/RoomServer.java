package chatserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands for the chat room server (group chat; the app's ServerInfo.JSPP_ROOM_SERVER_HOST/PORT,
 * port 22001 and domain ROOM001 by default), which can't be had. A room is "roomId@ROOM001"; the
 * app's group chat screen enters the room of its circle ("circleId@ROOM001").
 *
 * - group.user.enter (to the room, args uid, nickname, avatar) makes the connection a member of the
 *   room and is answered with result; the room's other members get an IQ of the same ns naming the
 *   newcomer.
 * - A groupchat MESSAGE to a room gets the server time and goes to every member, the sender
 *   included (the app shows its own message only when it comes back). There is no receipt and no
 *   ack. A sender who hasn't entered the room enters it with its first message.
 * - group.roster answers with the room's members, and the circle's members when the Directory
 *   knows the circle of that id.
 * - A member leaves the rooms when the connection closes.
 */
public class RoomServer extends TcpServer {
	private final Directory directory;
	private final String domain;
	private final String name;
	/** Room id to its members, by connection. */
	private final Map<String, LinkedHashMap<Link, Directory.Person>> rooms =
			new HashMap<String, LinkedHashMap<Link, Directory.Person>>();

	/** domain: the room domain (ROOM001); name: what group.list calls this server. */
	public RoomServer(Directory directory, String domain, String name) {
		super("chat-room");
		this.directory = directory;
		this.domain = domain;
		this.name = name;
	}

	public String domain() {
		return domain;
	}

	public String name() {
		return name;
	}

	/** The ids of the users in a room now. */
	public synchronized List<String> members(String roomId) {
		List<String> out = new ArrayList<String>();
		LinkedHashMap<Link, Directory.Person> room = rooms.get(roomId);
		if (room != null) {
			for (Directory.Person p : room.values()) {
				if (!out.contains(p.uid)) {
					out.add(p.uid);
				}
			}
		}
		return out;
	}

	/** The room id an address names, or null when it names no room of this domain. */
	private String roomOf(String address) {
		String id = Link.uidOf(address);
		String d = Link.domainOf(address);
		return Link.isBlank(id) || d == null || !d.equalsIgnoreCase(domain) ? null : id;
	}

	@Override
	void onIQ(Link link, JSONObject iq) {
		String ns = iq.getString("ns");
		if ("group.user.enter".equals(ns)) {
			String roomId = roomOf(iq.getString("to"));
			JSONObject args = iq.getJSONObject("args");
			String uid = args == null ? null : args.getString("uid");
			if (Link.isBlank(uid)) {
				uid = Link.uidOf(iq.getString("from"));
			}
			if (roomId == null || Link.isBlank(uid)) {
				link.send(error(iq, roomId == null ? "no such room " + iq.getString("to") : "no uid"));
				return;
			}
			Directory.Person p = person(uid, args == null ? null : args.getString("nickname"),
					args == null ? null : args.getString("avatar"));
			link.send(result(iq, new JSONObject()));
			enter(link, roomId, p, iq.getString("from"));
		} else if ("group.roster".equals(ns)) {
			link.send(roster(iq));
		} else {
			link.send(error(iq, "unknown ns " + ns));
		}
	}

	/** The answer to a group.roster request (also when it reaches the session server). */
	JSONObject roster(JSONObject iq) {
		String roomId = roomOf(iq.getString("to"));
		JSONObject args = iq.getJSONObject("args");
		if (roomId == null && args != null && !Link.isBlank(args.getString("circleid"))) {
			roomId = args.getString("circleid");
		}
		if (roomId == null) {
			return error(iq, "no such room " + iq.getString("to"));
		}
		Map<String, Directory.Person> people = new LinkedHashMap<String, Directory.Person>();
		synchronized (this) {
			LinkedHashMap<Link, Directory.Person> room = rooms.get(roomId);
			if (room != null) {
				for (Directory.Person p : room.values()) {
					people.put(p.uid, p);
				}
			}
		}
		List<String> circle = directory == null ? null : directory.circleMembers(roomId);
		if (circle != null) {
			for (String uid : circle) {
				if (!people.containsKey(uid)) {
					people.put(uid, person(uid, null, null));
				}
			}
		}
		JSONArray roster = new JSONArray();
		for (Directory.Person p : people.values()) {
			roster.add(rosterItem(p.uid, p.nickname, p.avatar));
		}
		JSONObject r = new JSONObject();
		r.put("roster", roster);
		return result(iq, r);
	}

	/** The nickname and avatar sent, or else the ones the Directory knows. */
	private Directory.Person person(String uid, String nickname, String avatar) {
		if (Link.isBlank(nickname) || Link.isBlank(avatar)) {
			Directory.Person known = directory == null ? null : directory.person(uid);
			if (known != null) {
				nickname = Link.isBlank(nickname) ? known.nickname : nickname;
				avatar = Link.isBlank(avatar) ? known.avatar : avatar;
			}
		}
		return new Directory.Person(uid, nickname, avatar);
	}

	private void enter(Link link, String roomId, Directory.Person p, String address) {
		List<Link> others;
		synchronized (this) {
			link.uid = p.uid;
			LinkedHashMap<Link, Directory.Person> room = rooms.get(roomId);
			if (room == null) {
				room = new LinkedHashMap<Link, Directory.Person>();
				rooms.put(roomId, room);
			}
			room.put(link, p);
			others = new ArrayList<Link>(room.keySet());
			others.remove(link);
		}
		JSONObject args = new JSONObject();
		args.put("uid", p.uid);
		args.put("nickname", p.nickname == null ? "" : p.nickname);
		args.put("avatar", p.avatar == null ? "" : p.avatar);
		String from = Link.isBlank(address) ? p.uid + "@" + SessionServer.DOMAIN : address;
		for (Link l : others) {
			l.send(push("group.user.enter", from, roomId + "@" + domain, args));
		}
	}

	@Override
	void onMessage(Link link, JSONObject m) {
		if (!"groupchat".equals(m.getString("type"))) {
			Log.log("not relayed, type " + m.getString("type"));
			return;
		}
		String roomId = roomOf(m.getString("to"));
		if (roomId == null) {
			Log.log("not relayed, no such room " + m.getString("to"));
			return;
		}
		boolean member;
		synchronized (this) {
			LinkedHashMap<Link, Directory.Person> room = rooms.get(roomId);
			member = room != null && room.containsKey(link);
		}
		if (!member) {
			String uid = Link.uidOf(m.getString("from"));
			if (Link.isBlank(uid)) {
				Log.log("not relayed, no sender");
				return;
			}
			enter(link, roomId, person(uid, m.getString("nickname"), m.getString("avatar")),
					m.getString("from"));
		}
		m.put("time", System.currentTimeMillis());
		List<Link> all;
		synchronized (this) {
			all = new ArrayList<Link>(rooms.get(roomId).keySet());
		}
		JSONObject e = envelope("message", m);
		for (Link l : all) {
			l.send(e);
		}
	}

	@Override
	synchronized void closed(Link link) {
		for (LinkedHashMap<Link, Directory.Person> room : rooms.values()) {
			room.remove(link);
		}
	}
}
