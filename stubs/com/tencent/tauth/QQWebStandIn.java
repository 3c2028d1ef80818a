package com.tencent.tauth;

import com.tencent.WebStandIn;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in only, no part of the QQ SDK: QQ's web API (App.qqApiUrl), on 127.0.0.1.
 * GET /user/get_simple_userinfo?access_token&oauth_consumer_key&openid answers a token that the
 * stand-in QQ app (Tencent.login) handed out for that app id and openid with the signed-in
 * account's profile (Tencent.nickname, gender) and head images served under /qqhead/; any other
 * token gets {ret: 100016}. Unknown paths get {ret: -1}.
 */
public final class QQWebStandIn extends WebStandIn {
    @Override
    protected Object answer(String path, String rawQuery) throws IOException, JSONException {
        if (path.startsWith("/qqhead/")) {
            return headImage(path.substring(8).split("/")[0], 40);
        }
        if (path.equals("/user/get_simple_userinfo")) {
            return userInfo(query(rawQuery));
        }
        return new JSONObject().put("ret", -1).put("msg", "no such api");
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
}
