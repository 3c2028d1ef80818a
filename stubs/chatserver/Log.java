package chatserver;

/**
 * The chat servers' trace: each packet in and out, printed only when the system property
 * chatserver.log is "true" (tests stay quiet otherwise).
 */
class Log {
	static void log(String line) {
		if (Boolean.getBoolean("chatserver.log")) {
			System.out.println("[chat] " + line);
		}
	}
}
