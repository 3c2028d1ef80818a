package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Plain stand-in for the WeChat SDK's sign-in request and answer (the SDK is not served). The app
 * sends a Req through IWXAPI.sendReq; the stand-in WeChat answers with a Resp holding a one-time
 * auth code (or the user's cancel / refusal, without a code), delivered to WXEntryActivity.
 */
public final class SendAuth {
    private static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        /** Returned unchanged in Resp.state. */
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            return scope != null && scope.length() > 0 && scope.length() <= 1024
                    && (state == null || state.length() <= 1024);
        }
    }

    public static class Resp extends BaseResp {
        private static final String KEY_CODE = "_wxapi_sendauth_resp_token";
        private static final String KEY_STATE = "_wxapi_sendauth_resp_state";

        /** Auth code to trade for an access token; null unless errCode is ERR_OK. */
        public String code;
        public String state;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
            bundle.putString(KEY_STATE, state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(KEY_CODE);
            state = bundle.getString(KEY_STATE);
        }
    }
}
