/*
 * Forwards requests that pass checkArgs to WXAppStandIn once an app id is set, and rebuilds
 * answers from entry Intent extras for onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in implementation of IWXAPI (the WeChat SDK is not served). Requests go to WXAppStandIn;
 * answers come back in an Intent to the app's WXEntryActivity.
 */
final class WXApiImpl implements IWXAPI {
    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId != null && appId.length() > 0) {
            this.appId = appId;
        }
        return this.appId != null;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (appId == null || req == null || !req.checkArgs()) {
            return false;
        }
        return WXAppStandIn.receive(context, req);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        BaseResp resp = WXAppStandIn.respFor(extras.getInt(WXAppStandIn.KEY_COMMAND_TYPE), extras);
        if (resp == null) {
            return false;
        }
        handler.onResp(resp);
        return true;
    }
}
