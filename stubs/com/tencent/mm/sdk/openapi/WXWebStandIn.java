/*
 * Joins both calls through tokens: a code is spent once for a token mapped to the openid, which
 * userInfo checks.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.WebStandIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
public final class WXWebStandIn extends WebStandIn {
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    @Override
    protected Object answer(String path, String rawQuery) throws IOException, JSONException {
        Map<String, String> q = query(rawQuery);
        if (path.startsWith("/headimg/")) {
            return headImage(path.substring(9), 64);
        }
        if (path.equals("/sns/oauth2/access_token")) {
            return accessToken(q);
        }
        return path.equals("/sns/userinfo") ? userInfo(q) : error(40066, "invalid url");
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
        // Here the openid depends on the account alone, unlike WeChat, which gives each app its
        // own openid.
        String openId = openIdOf(WXAppStandIn.account);
        // Tokens stay valid for the process's lifetime, unlike WeChat, where one lapses after
        // expires_in seconds.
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

    private static String openIdOf(String account) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(("wx:" + account).getBytes(StandardCharsets.UTF_8));
            return "o" + String.format("%032x", new BigInteger(1, d)).substring(0, 27);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
