package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Plain stand-in for the WeChat SDK's factory (the SDK is not served).
 */
public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /** checkSignature is accepted and ignored: the stand-in WeChat checks no app signatures. */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId);
    }
}
