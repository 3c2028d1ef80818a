package chatserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stands for one client connection of the chat servers (session server and room server alike): the
 * frames the app's JSPPReader/JSPPWriter speak, on a thread of its own.
 *
 * A frame is an int32 big-endian length L = 5 + N, one byte 0, an int32 sequence number, and N bytes
 * of UTF-8 JSON holding one envelope ({"iq":…}, {"message":…} or {"presence":…}). A bare int32 0 is a
 * heartbeat and is answered at once with an int32 0. The client takes L &lt;= 0 as a heartbeat and
 * L &gt; 100000 as a lost message, so nothing longer than that is ever sent.
 */
class Link {
	static final int MAX_FRAME = 100000;
	private static final int HEADER = 5;

	/** What a server does with the packets of a connection. */
	interface Handler {
		void onPacket(Link link, JSONObject envelope);

		void onClose(Link link);

		/** False stands for a server that has gone silent: heartbeats are read but not answered. */
		boolean answersHeartbeats();
	}

	final Socket socket;
	private final OutputStream out;
	private int seq;
	private volatile boolean closed;
	/** The user this connection belongs to, once it has named one; null before. */
	volatile String uid;

	Link(Socket socket) throws IOException {
		this.socket = socket;
		socket.setTcpNoDelay(true);
		this.out = socket.getOutputStream();
	}

	/** Reads frames until the client goes away, handing each envelope to the handler. */
	void start(final Handler handler, String name) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (!closed) {
						int len = in.readInt();
						if (len == 0) {
							if (handler.answersHeartbeats()) {
								heartbeat();
							}
							continue;
						}
						if (len < HEADER || len > MAX_FRAME) {
							Log.log("bad frame length " + len + " from " + uid + ", closing");
							break;
						}
						byte[] header = new byte[HEADER];
						in.readFully(header);
						byte[] body = new byte[len - HEADER];
						in.readFully(body);
						String text = new String(body, StandardCharsets.UTF_8);
						JSONObject envelope;
						try {
							envelope = JSON.parseObject(text);
						} catch (RuntimeException e) {
							Log.log("not JSON from " + uid + ": " + text);
							continue;
						}
						if (envelope == null) {
							continue;
						}
						Log.log("<- " + uid + " " + text);
						try {
							handler.onPacket(Link.this, envelope);
						} catch (RuntimeException e) {
							Log.log("handling " + text + " failed: " + e);
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					// the client closed the connection or it broke
				} finally {
					close();
					handler.onClose(Link.this);
				}
			}
		}, name);
		t.setDaemon(true);
		t.start();
	}

	private synchronized void heartbeat() throws IOException {
		out.write(new byte[4]);
		out.flush();
	}

	/** Sends one envelope; false when the connection is gone (or the frame would be too long). */
	synchronized boolean send(JSONObject envelope) {
		if (closed) {
			return false;
		}
		String text = envelope.toJSONString();
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		if (HEADER + body.length > MAX_FRAME) {
			Log.log("frame too long for the client, not sent: " + body.length + " bytes");
			return false;
		}
		ByteBuffer b = ByteBuffer.allocate(4 + HEADER + body.length);
		b.putInt(HEADER + body.length);
		b.put((byte) 0);
		b.putInt(seq++);
		b.put(body);
		try {
			out.write(b.array());
			out.flush();
			Log.log("-> " + uid + " " + text);
			return true;
		} catch (IOException e) {
			close();
			return false;
		}
	}

	boolean isClosed() {
		return closed;
	}

	void close() {
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** "uid@domain" split in two; a missing "@" leaves the domain null, a null address both. */
	static String uidOf(String address) {
		if (address == null) {
			return null;
		}
		int at = address.indexOf('@');
		return at < 0 ? address : address.substring(0, at);
	}

	static String domainOf(String address) {
		if (address == null) {
			return null;
		}
		int at = address.indexOf('@');
		return at < 0 ? null : address.substring(at + 1);
	}

	static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}
}
