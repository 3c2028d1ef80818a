package com.tencent.mm.sdk.modelbase;

/**
 * Plain stand-in for the WeChat SDK's request base class (the SDK is not served). A request is
 * handed to IWXAPI.sendReq; the stand-in WeChat (openapi.WXAppStandIn) answers it in process.
 */
public abstract class BaseReq {
    /** Echoed back in the answer's transaction. */
    public String transaction;

    /** Command type: 1 sign-in (SendAuth), 2 share (SendMessageToWX). */
    public abstract int getType();

    /** False for a request WeChat would refuse; sendReq then returns false and nothing comes back. */
    public abstract boolean checkArgs();
}
