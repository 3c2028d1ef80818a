package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Plain stand-in for the WeChat SDK's API handle (the SDK is not served), made by WXAPIFactory.
 * sendReq hands a request to the stand-in WeChat (WXAppStandIn), which answers by starting the
 * app's own wxapi.WXEntryActivity; handleIntent, called there, passes the answer to onResp.
 */
public interface IWXAPI {
    /** Registers the app id the requests are sent under. */
    boolean registerApp(String appId);

    /** False when the request is refused (bad arguments, no app id); nothing comes back then. */
    boolean sendReq(BaseReq req);

    /** False when the intent carries no WeChat answer. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
