package chatserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands for the chat attachment server (the app's ServerInfo.SERVICE_FILE_UPLOAD_URL), which can't
 * be had: HTTP on 127.0.0.1.
 *
 * - POST /file/upload, multipart/form-data with one part named "file" (the app's HttpClient), keeps
 *   the file under a fresh name with the uploaded extension and answers {"url":"http://…/file/NAME.EXT"}.
 *   The app names downloads after the URL's extension, so it is kept.
 * - GET /file/NAME.EXT gives the bytes back. The chat screen shows an image through NAME_s.jpg (its
 *   thumbnail): that answers with the same bytes.
 */
public class AttachServer {
	private HttpServer server;
	private ExecutorService pool;
	private File dir;
	private String baseUrl;
	private final SecureRandom random = new SecureRandom();

	/** Starts on 127.0.0.1; port 0 picks a free one. Returns the upload URL. */
	public String start(int port) throws IOException {
		dir = Files.createTempDirectory("chat-files").toFile();
		server = HttpServer.create(new InetSocketAddress(TcpServer.HOST, port), 0);
		server.createContext("/file/", this::serve);
		pool = Executors.newFixedThreadPool(4);
		server.setExecutor(pool);
		server.start();
		baseUrl = "http://" + TcpServer.HOST + ":" + server.getAddress().getPort();
		return uploadUrl();
	}

	public String uploadUrl() {
		return baseUrl + "/file/upload";
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Stops serving and deletes the files kept. */
	public void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
		}
		if (dir != null) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
			dir.delete();
		}
	}

	/** The file kept under a name from a URL this server gave, or null. */
	public File file(String name) {
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
			return null;
		}
		File f = new File(dir, name);
		if (f.isFile()) {
			return f;
		}
		if (name.endsWith("_s.jpg")) {
			String base = name.substring(0, name.length() - "_s.jpg".length());
			File[] files = dir.listFiles();
			if (files != null) {
				for (File g : files) {
					String n = g.getName();
					if (n.equals(base) || n.startsWith(base + ".")) {
						return g;
					}
				}
			}
		}
		return null;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/file/upload")) {
				if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
					send(ex, 405, "text/plain", "POST a file here");
					return;
				}
				upload(ex);
				return;
			}
			File f = file(path.substring("/file/".length()));
			if (f == null) {
				send(ex, 404, "text/plain", "not found");
				return;
			}
			byte[] data = Files.readAllBytes(f.toPath());
			ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
			if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
				ex.sendResponseHeaders(200, -1);
				ex.close();
				return;
			}
			ex.sendResponseHeaders(200, data.length);
			OutputStream os = ex.getResponseBody();
			os.write(data);
			os.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = boundary(type);
		if (boundary == null) {
			send(ex, 400, "text/plain", "multipart/form-data with a boundary expected");
			return;
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		backend.Request.Part part = backend.Request.parse(null, type, body).file("file");
		if (part == null) {
			send(ex, 400, "text/plain", "no part named file");
			return;
		}
		String name = freshName() + extension(part.filename);
		Files.write(new File(dir, name).toPath(), part.data);
		JSONObject o = new JSONObject();
		o.put("url", baseUrl + "/file/" + name);
		send(ex, 200, "application/json; charset=utf-8", o.toJSONString());
	}

	/** 16 hex digits: no "_s" in a name, so only thumbnail requests carry it. */
	private synchronized String freshName() {
		StringBuilder sb = new StringBuilder();
		byte[] b = new byte[8];
		random.nextBytes(b);
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	/** ".ext" of an uploaded file name (letters and digits only), or "" when it has none. */
	static String extension(String filename) {
		if (filename == null) {
			return "";
		}
		String n = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
		int dot = n.lastIndexOf('.');
		if (dot < 0 || dot == n.length() - 1) {
			return "";
		}
		String ext = n.substring(dot + 1).toLowerCase(Locale.ROOT);
		return ext.matches("[a-z0-9]{1,10}") ? "." + ext : "";
	}

	static String boundary(String contentType) {
		if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			return null;
		}
		int i = contentType.indexOf("boundary=");
		if (i < 0) {
			return null;
		}
		String b = contentType.substring(i + "boundary=".length()).split(";")[0].trim();
		if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
			b = b.substring(1, b.length() - 1);
		}
		return b.isEmpty() ? null : b;
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		if (n.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		if (n.endsWith(".amr")) {
			return "audio/amr";
		}
		if (n.endsWith(".mp4")) {
			return "video/mp4";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
