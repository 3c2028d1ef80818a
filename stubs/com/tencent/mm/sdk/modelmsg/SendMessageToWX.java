package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Plain stand-in for the WeChat SDK's share request (the SDK is not served). The stand-in WeChat
 * accepts a valid Req and reports the outcome back to WXEntryActivity as a Resp.
 */
public final class SendMessageToWX {
    private static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        /** 分享给好友 */
        public static final int WXSceneSession = 0;
        /** 分享到朋友圈 */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            return message != null && message.checkArgs();
        }
    }

    public static class Resp extends BaseResp {
        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
