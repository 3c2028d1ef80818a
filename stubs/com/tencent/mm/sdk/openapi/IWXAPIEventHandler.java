package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Plain stand-in for the WeChat SDK's callback interface (the SDK is not served). IWXAPI.handleIntent
 * calls onResp with the answer to a request the app sent; onReq is for requests WeChat starts,
 * which the stand-in never sends.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
