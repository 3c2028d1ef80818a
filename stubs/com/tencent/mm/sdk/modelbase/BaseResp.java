package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Plain stand-in for the WeChat SDK's answer base class (the SDK is not served). The answer
 * travels to the app's WXEntryActivity in the extras of an Intent (toBundle / fromBundle), and
 * IWXAPI.handleIntent turns it back into an object for onResp.
 */
public abstract class BaseResp {

    /** Result codes carried in errCode. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    private static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String KEY_ERRSTR = "_wxapi_baseresp_errstr";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

    public int errCode;
    public String errStr;
    /** The transaction of the request this answers. */
    public String transaction;

    /** Command type, the same as the request's: 1 sign-in, 2 share. */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERRCODE, errCode);
        bundle.putString(KEY_ERRSTR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERRCODE);
        errStr = bundle.getString(KEY_ERRSTR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
