package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Plain stand-in for the QQ SDK's entry point (the SDK is not served; no network is reached; QQ's
 * web API that the app asks for the user's profile is QQWebStandIn). It
 * also plays the QQ app just far enough for the app's own code to run: login hands the QQ app's
 * result to onActivityResult on the main thread, as the activity forwards it, and onActivityResult
 * gives the login's listener {"ret":0,"openid":..,"access_token":..,"expires_in":..} and keeps the
 * session (SharedPreferences, per app id) until it expires or logout; or onCancel / onError.
 * What the user "answers" is decided by answer (ANSWER_COMPLETE by default; a test sets
 * ANSWER_CANCEL or ANSWER_ERROR). The openid is fixed by app id and the signed-in QQ account.
 */
public class Tencent {
    /** Request code of the login's activity result. */
    public static final int REQUEST_LOGIN = 11101;

    public static final int ANSWER_COMPLETE = 0;
    public static final int ANSWER_CANCEL = 1;
    public static final int ANSWER_ERROR = 2;

    /** How the next logins are answered. */
    public static int answer = ANSWER_COMPLETE;
    /** QQ account signed in on the stand-in QQ app; the openid is derived from it. */
    public static String account = "10001";
    /** That account's profile, as QQ's user info (QQWebStandIn) tells it. */
    public static String nickname = "QQ用户";
    public static String gender = "男";
    /** Access tokens handed out, to "appId openid" (QQWebStandIn checks them). */
    static final java.util.Map<String, String> issuedTokens = new java.util.concurrent.ConcurrentHashMap<String, String>();

    private static final long EXPIRES_IN = 7776000L;
    private static final String PREFS = "tencent_stand_in";
    private static final String KEY_RESPONSE = "key_response";
    private static final String KEY_ERROR_CODE = "key_error_code";
    private static final String KEY_ERROR_MSG = "key_error_msg";
    private static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final String appId;
    private final Context context;
    private IUiListener pendingListener;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || context == null) {
            return null;
        }
        return new Tencent(appId, context);
    }

    /** Back to the default answer and account. */
    public static void reset() {
        answer = ANSWER_COMPLETE;
        account = "10001";
        nickname = "QQ用户";
        gender = "男";
        issuedTokens.clear();
    }

    /** True while a login's token is kept and not expired. */
    public boolean isSessionValid() {
        SharedPreferences prefs = prefs(context);
        return prefs.getString(appId + "_access_token", null) != null
                && prefs.getLong(appId + "_expires_at", 0) > System.currentTimeMillis();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        pendingListener = listener;
        final int resultCode;
        final Intent data;
        if (answer == ANSWER_CANCEL) {
            resultCode = Activity.RESULT_CANCELED;
            data = null;
        } else if (answer == ANSWER_ERROR) {
            resultCode = Activity.RESULT_OK;
            data = new Intent();
            data.putExtra(KEY_ERROR_CODE, -1);
            data.putExtra(KEY_ERROR_MSG, "authorization failed");
            data.putExtra(KEY_ERROR_DETAIL, "scope " + scope);
        } else {
            resultCode = Activity.RESULT_OK;
            data = new Intent();
            try {
                JSONObject json = new JSONObject();
                json.put("ret", 0);
                String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                json.put("openid", openIdOf(appId, account));
                json.put("access_token", token);
                issuedTokens.put(token, appId + " " + openIdOf(appId, account));
                json.put("expires_in", EXPIRES_IN);
                json.put("msg", "");
                data.putExtra(KEY_RESPONSE, json.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onActivityResult(REQUEST_LOGIN, resultCode, data);
            }
        });
        return 0;
    }

    /**
     * Delivers a login's result to its listener once; false for other request codes or when no
     * login is waiting.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN || pendingListener == null) {
            return false;
        }
        IUiListener listener = pendingListener;
        pendingListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1),
                    data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
            return true;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "response is not json", response));
            return true;
        }
        prefs(context).edit()
                .putString(appId + "_openid", json.optString("openid"))
                .putString(appId + "_access_token", json.optString("access_token"))
                .putLong(appId + "_expires_at", System.currentTimeMillis() + json.optLong("expires_in") * 1000)
                .apply();
        listener.onComplete(json);
        return true;
    }

    /** Ends the session: isSessionValid is false until the next login. */
    public void logout(Context context) {
        prefs(context).edit()
                .remove(appId + "_openid")
                .remove(appId + "_access_token")
                .remove(appId + "_expires_at")
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String openIdOf(String appId, String account) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((appId + ":" + account).getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
