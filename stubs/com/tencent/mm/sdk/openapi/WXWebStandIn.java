package com.tencent.mm.sdk.openapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in only, no part of the WeChat SDK: WeChat's web API for sign-in (App.wxApiUrl), on
 * 127.0.0.1. GET /sns/oauth2/access_token trades a code that the stand-in WeChat app
 * (WXAppStandIn) handed out, once, for an access token and the account's openid; GET /sns/userinfo
 * answers a valid token with the signed-in account's profile (WXAppStandIn.nickname, sex), whose
 * head image it serves under /headimg/. Anything else gets WeChat's error form {errcode, errmsg}.
 */
public final class WXWebStandIn {
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private HttpServer server;

    /** Starts on a free port; returns the base URL, e.g. http://127.0.0.1:41235 */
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
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/headimg/")) {
                send(ex, "image/png", headImage(path.substring(9)));
                return;
            }
            JSONObject out;
            if (path.equals("/sns/oauth2/access_token")) {
                out = accessToken(q);
            } else if (path.equals("/sns/userinfo")) {
                out = userInfo(q);
            } else {
                out = error(40066, "invalid url");
            }
            send(ex, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject accessToken(Map<String, String> q) throws JSONException {
        if (isEmpty(q.get("appid")) || isEmpty(q.get("secret"))) {
            return error(41002, "appid missing");
        }
        if (!"authorization_code".equals(q.get("grant_type"))) {
            return error(40002, "invalid grant_type");
        }
        String code = q.get("code");
        if (code == null || !WXAppStandIn.openCodes.remove(code)) {
            return error(40029, "invalid code");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String openId = openIdOf(WXAppStandIn.account);
        tokens.put(token, openId);
        return new JSONObject().put("access_token", token).put("expires_in", 7200)
                .put("refresh_token", UUID.randomUUID().toString().replace("-", ""))
                .put("openid", openId).put("scope", "snsapi_userinfo");
    }

    private JSONObject userInfo(Map<String, String> q) throws JSONException {
        String openId = tokens.get(String.valueOf(q.get("access_token")));
        if (openId == null) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!openId.equals(q.get("openid"))) {
            return error(40003, "invalid openid");
        }
        return new JSONObject().put("openid", openId).put("nickname", WXAppStandIn.nickname)
                .put("sex", WXAppStandIn.sex).put("province", "").put("city", "").put("country", "CN")
                .put("headimgurl", baseUrl() + "/headimg/" + openId)
                .put("privilege", new JSONArray()).put("unionid", "u" + openId);
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", msg);
    }

    /** A small square in a colour of the account's own. */
    private static byte[] headImage(String openId) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = openId.hashCode() & 0xffffff;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String openIdOf(String account) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(("wx:" + account).getBytes(StandardCharsets.UTF_8));
            return "o" + String.format("%032x", new BigInteger(1, d)).substring(0, 27);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
