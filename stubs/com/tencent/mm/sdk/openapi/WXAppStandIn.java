package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

/**
 * Stand-in only, no part of the WeChat SDK: plays the WeChat app just far enough for the app's own
 * code to run. A request sent through IWXAPI.sendReq is answered as WeChat does, by starting
 * &lt;app package&gt;.wxapi.WXEntryActivity with the answer in the Intent's extras:
 * a sign-in (SendAuth.Req) gets a SendAuth.Resp with a fresh one-time code and the request's
 * state, a share (SendMessageToWX.Req) gets a SendMessageToWX.Resp.
 * What the user "answers" is decided by errCode (ERR_OK by default; a test sets ERR_USER_CANCEL,
 * ERR_AUTH_DENIED, ...); with anything but ERR_OK a sign-in answer carries no code.
 * The web calls that follow a sign-in (code to token, token to user info) are answered by
 * WXWebStandIn.
 */
public final class WXAppStandIn {
    static final String KEY_COMMAND_TYPE = "_wxapi_command_type";

    /** errCode of the next answers. */
    public static int errCode = BaseResp.ErrCode.ERR_OK;
    /** The last request accepted, and the answer sent back for it. */
    public static BaseReq lastReq;
    public static BaseResp lastResp;
    /** The WeChat account signed in on the stand-in WeChat app: what its user info tells. */
    public static String account = "wx10001";
    public static String nickname = "微信用户";
    /** 1 male, 2 female, 0 unknown, as WeChat's user info says. */
    public static int sex = 1;
    /** Sign-in codes handed out and not yet traded for a token (WXWebStandIn takes them). */
    static final java.util.Set<String> openCodes = java.util.Collections.synchronizedSet(
            new java.util.HashSet<String>());

    private WXAppStandIn() {
    }

    /** Back to the default answer, forgetting the last request. */
    public static void reset() {
        errCode = BaseResp.ErrCode.ERR_OK;
        lastReq = null;
        lastResp = null;
        account = "wx10001";
        nickname = "微信用户";
        sex = 1;
        openCodes.clear();
    }

    static boolean receive(Context context, BaseReq req) {
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = ((SendAuth.Req) req).state;
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                auth.code = UUID.randomUUID().toString().replace("-", "");
                openCodes.add(auth.code);
            }
            resp = auth;
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = errCode;
        resp.transaction = req.transaction;
        lastReq = req;
        lastResp = resp;

        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putInt(KEY_COMMAND_TYPE, resp.getType());
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtras(extras);
        // Comes from another app, so into a new task; an entry activity already on top gets onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        return true;
    }

    /** The answer carried by an entry Intent's extras, or null when they hold none. */
    static BaseResp respFor(int type, Bundle extras) {
        switch (type) {
        case 1:
            return new SendAuth.Resp(extras);
        case 2:
            return new SendMessageToWX.Resp(extras);
        default:
            return null;
        }
    }
}
