package chatserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the session server and the room server have in common: a TCP listener on 127.0.0.1 that
 * takes each client on a Link, and the IQ replies both send (same id and ns as the request).
 */
abstract class TcpServer implements Link.Handler {
	static final String HOST = "127.0.0.1";

	private ServerSocket listener;
	private final List<Link> links = new ArrayList<Link>();
	private final AtomicInteger pushIds = new AtomicInteger();
	private final String name;
	/** Tests turn this off to stand for a server that no longer answers heartbeats. */
	public volatile boolean heartbeats = true;

	TcpServer(String name) {
		this.name = name;
	}

	/** Listens on 127.0.0.1; port 0 picks a free one. Returns the port. */
	public int start(int port) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getByName(HOST));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!listener.isClosed()) {
					try {
						Socket s = listener.accept();
						Link link = new Link(s);
						synchronized (links) {
							links.add(link);
						}
						link.start(TcpServer.this, name + "-" + s.getPort());
					} catch (IOException e) {
						// closed by stop(), or one failed accept
					}
				}
			}
		}, name + "-accept");
		t.setDaemon(true);
		t.start();
		return port();
	}

	public int port() {
		return listener.getLocalPort();
	}

	public String host() {
		return HOST;
	}

	/** Stops listening and drops every client. */
	public void stop() {
		try {
			if (listener != null) {
				listener.close();
			}
		} catch (IOException e) {
			// already closed
		}
		List<Link> all;
		synchronized (links) {
			all = new ArrayList<Link>(links);
			links.clear();
		}
		for (Link l : all) {
			l.close();
		}
	}

	@Override
	public final void onPacket(Link link, JSONObject envelope) {
		if (envelope.getJSONObject("iq") != null) {
			onIQ(link, envelope.getJSONObject("iq"));
		} else if (envelope.getJSONObject("message") != null) {
			onMessage(link, envelope.getJSONObject("message"));
		}
		// The client sends no presence; one that comes is ignored.
	}

	@Override
	public boolean answersHeartbeats() {
		return heartbeats;
	}

	@Override
	public final void onClose(Link link) {
		synchronized (links) {
			links.remove(link);
		}
		closed(link);
	}

	abstract void onIQ(Link link, JSONObject iq);

	abstract void onMessage(Link link, JSONObject message);

	abstract void closed(Link link);

	static JSONObject envelope(String key, JSONObject packet) {
		JSONObject e = new JSONObject();
		e.put(key, packet);
		return e;
	}

	/** The reply to a request: its id and ns, type result, from/to swapped, and the result map. */
	static JSONObject result(JSONObject request, JSONObject result) {
		JSONObject r = reply(request, "result");
		r.put("result", result);
		return envelope("iq", r);
	}

	static JSONObject error(JSONObject request, String why) {
		JSONObject r = reply(request, "error");
		JSONObject result = new JSONObject();
		result.put("error", why);
		r.put("result", result);
		return envelope("iq", r);
	}

	private static JSONObject reply(JSONObject request, String type) {
		JSONObject r = new JSONObject();
		r.put("id", request.getString("id"));
		r.put("type", type);
		r.put("ns", request.getString("ns"));
		if (request.getString("to") != null) {
			r.put("from", request.getString("to"));
		}
		if (request.getString("from") != null) {
			r.put("to", request.getString("from"));
		}
		return r;
	}

	/** An IQ the server starts itself; its id can't be taken for one of the client's ("IQ-n"). */
	JSONObject push(String ns, String from, String to, JSONObject args) {
		JSONObject iq = new JSONObject();
		iq.put("id", "S-" + pushIds.incrementAndGet());
		iq.put("type", "set");
		iq.put("ns", ns);
		iq.put("from", from);
		iq.put("to", to);
		iq.put("args", args);
		return envelope("iq", iq);
	}

	/** An entry of a roster answer: {id, nickname, icon}. */
	static JSONObject rosterItem(String uid, String nickname, String icon) {
		JSONObject o = new JSONObject();
		o.put("id", uid);
		o.put("nickname", nickname == null ? "" : nickname);
		o.put("icon", icon == null ? "" : icon);
		return o;
	}
}
