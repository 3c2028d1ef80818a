package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Replacement for the app's backend (App.serverUrl), which can't be had: a small HTTP server on
 * 127.0.0.1 that keeps its state in memory (Store) and answers each /Api/Area/Name endpoint the app
 * calls in the app's envelope {code, msg, data}. Uploaded files are kept in a folder and served
 * back under /files/. Each area of the API registers its endpoints in its own class.
 */
public class BackendServer {

	/** One endpoint: reads the request, answers with Reply.ok/fail or a page. */
	public interface Endpoint {
		Object handle(Request req) throws Exception;
	}

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** Endpoints that may be called without a valid token. */
	private final Map<String, Boolean> open = new HashMap<String, Boolean>();
	public final Store store;
	private HttpServer server;
	private File fileDir;
	private String baseUrl;

	public BackendServer(Store store) {
		this.store = store;
		AccountApi.register(this);
		CircleApi.register(this);
		CirclesInCirclesApi.register(this);
		CirclesInfoApi.register(this);
		CircleTransferApi.register(this);
		NewsApi.register(this);
		NoticeApi.register(this);
		CommentApi.register(this);
		FlowerApi.register(this);
		ReportApi.register(this);
		ContactsApi.register(this);
		FindFriendApi.register(this);
		MessageApi.register(this);
		SchoolApi.register(this);
		UserCenterApi.register(this);
		ShareApi.register(this);
		VersionApi.register(this);
		KeFuApi.register(this);
		ChatApi.register(this);
		AidApi.register(this);
	}

	/** Registers an endpoint that needs a valid token. */
	public void on(String path, Endpoint e) {
		endpoints.put(path, e);
	}

	/** Registers an endpoint that is called without a token (login, registration, ...). */
	public void onOpen(String path, Endpoint e) {
		endpoints.put(path, e);
		open.put(path, Boolean.TRUE);
	}

	/**
	 * Starts on 127.0.0.1; port 0 picks a free one. Returns the base URL, e.g. http://127.0.0.1:41234
	 * A new backend is a new push service too: pushes left from an earlier run are dropped.
	 */
	public String start(int port) throws IOException {
		cn.jpush.android.api.PushHub.reset();
		fileDir = Files.createTempDirectory("backend-files").toFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		return baseUrl;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	public String baseUrl() {
		return baseUrl;
	}

	/** Keeps an uploaded file and returns its absolute URL; "mid_" + name serves the same bytes. */
	public String saveFile(Request.Part part) throws IOException {
		String name = store.nextId("file") + "_" + (part.filename == null || part.filename.isEmpty()
				? "upload.jpg" : new File(part.filename).getName());
		Files.write(new File(fileDir, name).toPath(), part.data);
		return baseUrl + "/files/" + name;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				String name = new File(path.substring(7)).getName();
				File f = new File(fileDir, name);
				if (!f.exists() && name.startsWith("mid_")) {
					f = new File(fileDir, name.substring(4));
				}
				byte[] apk = apk(name);
				if (apk != null) {
					send(ex, 200, "application/vnd.android.package-archive", apk);
				} else if (!f.exists()) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
				}
				return;
			}
			String key = path.startsWith("/Api/") ? path.substring(5) : path.substring(1);
			// Area/Name/k1/v1/k2/v2...: the rest of the path holds parameters (the app's share
			// and web page links are written so).
			String pathParams = null;
			String[] parts = key.split("/");
			if (parts.length > 2) {
				key = parts[0] + "/" + parts[1];
				StringBuilder q = new StringBuilder();
				for (int i = 2; i + 1 < parts.length; i += 2) {
					q.append(q.length() > 0 ? "&" : "").append(parts[i]).append('=').append(parts[i + 1]);
				}
				pathParams = q.toString();
			}
			Endpoint e = endpoints.get(key);
			if (e == null) {
				// The app only reads answers with status 200, so even this is one, in the envelope.
				send(ex, 200, "application/json; charset=utf-8",
						Reply.fail(404, "没有这个接口: " + key).toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			String query = ex.getRequestURI().getRawQuery();
			if (pathParams != null) {
				query = query == null ? pathParams : query + "&" + pathParams;
			}
			Request req = Request.parse(query,
					ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
			req.server = this;
			Object out;
			if (!open.containsKey(key)) {
				req.user = store.userByToken(req.param("token"));
				if (req.user == null) {
					out = Reply.fail(9999, "登录已过期，请重新登录");
					send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			try {
				synchronized (store) {
					out = e.handle(req);
				}
			} catch (Reply.Fail f) {
				out = f.reply;
			}
			if (out instanceof Reply.Page) {
				send(ex, 200, "text/html; charset=utf-8", ((Reply.Page) out).html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception err) {
			err.printStackTrace();
			JSONObject o = Reply.fail(500, "服务器错误: " + err);
			send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The bytes of a released APK named app-<versionCode>.apk, or null. */
	private byte[] apk(String name) {
		synchronized (store) {
			for (Store.Release r : store.releases) {
				if (r.apk != null && name.equals("app-" + r.versionCode + ".apk")) {
					return r.apk;
				}
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
