package com.tencent.tauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in only, no part of the QQ SDK: QQ's web API (App.qqApiUrl), on 127.0.0.1.
 * GET /user/get_simple_userinfo?access_token&oauth_consumer_key&openid answers a token that the
 * stand-in QQ app (Tencent.login) handed out for that app id and openid with the signed-in
 * account's profile (Tencent.nickname, gender) and head images served under /qqhead/; any other
 * token gets {ret: 100016}. Unknown paths get {ret: -1}.
 */
public final class QQWebStandIn {
    private HttpServer server;

    /** Starts on a free port; returns the base URL, e.g. http://127.0.0.1:41236 */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return baseUrl();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/qqhead/")) {
                send(ex, "image/png", headImage(path.substring(8)));
                return;
            }
            JSONObject out;
            if (path.equals("/user/get_simple_userinfo")) {
                out = userInfo(query(ex.getRequestURI().getRawQuery()));
            } else {
                out = new JSONObject().put("ret", -1).put("msg", "no such api");
            }
            send(ex, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject userInfo(Map<String, String> q) throws JSONException {
        String owner = Tencent.issuedTokens.get(String.valueOf(q.get("access_token")));
        if (owner == null || !owner.equals(q.get("oauth_consumer_key") + " " + q.get("openid"))) {
            return new JSONObject().put("ret", 100016).put("msg", "access token check failed");
        }
        String head = baseUrl() + "/qqhead/" + q.get("openid");
        return new JSONObject().put("ret", 0).put("msg", "").put("nickname", Tencent.nickname)
                .put("gender", Tencent.gender)
                .put("figureurl_qq_1", head + "/40").put("figureurl_qq_2", head + "/100")
                .put("is_yellow_vip", "0").put("vip", "0").put("level", "0");
    }

    /** A small square in a colour of the account's own. */
    private static byte[] headImage(String name) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 40,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = name.split("/")[0].hashCode() & 0xffffff;
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
