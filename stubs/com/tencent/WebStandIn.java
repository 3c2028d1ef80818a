package com.tencent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in only, no part of any SDK: the small HTTP server on 127.0.0.1 under the web stand-ins
 * (WXWebStandIn, QQWebStandIn). Each request gets the subclass's answer: a PNG (byte[]) or JSON.
 */
public abstract class WebStandIn {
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

    protected String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The answer to a GET of path with the raw query: a PNG as byte[], or a JSON object. */
    protected abstract Object answer(String path, String rawQuery) throws IOException, JSONException;

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            out = answer(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        boolean png = out instanceof byte[];
        byte[] body = png ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** A small square, size pixels wide, in a colour of key's own. */
    protected static byte[] headImage(String key, int size) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = key.hashCode() & 0xffffff;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    protected static Map<String, String> query(String raw) throws IOException {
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
}
