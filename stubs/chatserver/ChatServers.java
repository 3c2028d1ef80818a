package chatserver;

import java.io.IOException;

/**
 * Stands for the app's three chat servers together: the session server (1:1 chat, port 20010 by
 * default), the room server (group chat, 22001, domain ROOM001) and the attachment server (HTTP
 * upload at /file/upload), all on 127.0.0.1. Tests start them on free ports (0) and point
 * com.lorlalia.circe.ServerInfo at them; main() starts them on the default ports for a device or
 * emulator (no backend beside them, so user.roster is answered with an error there).
 */
public class ChatServers {
	public static final int SESSION_PORT = 20010;
	public static final int ROOM_PORT = 22001;
	public static final int ATTACH_PORT = 8080;
	public static final String ROOM_DOMAIN = "ROOM001";

	public final SessionServer session;
	public final RoomServer room;
	public final AttachServer attach = new AttachServer();

	public ChatServers(Directory directory) {
		session = new SessionServer(directory);
		room = new RoomServer(directory, ROOM_DOMAIN, ROOM_DOMAIN);
		session.setRoomServer(room);
	}

	/** Starts all three on free ports. */
	public ChatServers start() throws IOException {
		return start(0, 0, 0);
	}

	public ChatServers start(int sessionPort, int roomPort, int attachPort) throws IOException {
		session.start(sessionPort);
		room.start(roomPort);
		attach.start(attachPort);
		return this;
	}

	public void stop() {
		session.stop();
		room.stop();
		attach.stop();
	}

	/** Runs the servers on the given (else the default) ports until the process is ended. */
	public static void main(String[] args) throws Exception {
		int s = args.length > 0 ? Integer.parseInt(args[0]) : SESSION_PORT;
		int r = args.length > 1 ? Integer.parseInt(args[1]) : ROOM_PORT;
		int a = args.length > 2 ? Integer.parseInt(args[2]) : ATTACH_PORT;
		ChatServers c = new ChatServers(null).start(s, r, a);
		System.out.println("session " + c.session.host() + ":" + c.session.port()
				+ ", room " + c.room.host() + ":" + c.room.port() + " (" + c.room.domain() + ")"
				+ ", upload " + c.attach.uploadUrl());
		Thread.currentThread().join();
	}
}
