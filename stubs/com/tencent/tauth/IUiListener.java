package com.tencent.tauth;

/**
 * Plain stand-in for the QQ SDK's answer listener (the SDK is not served). Tencent.login calls
 * exactly one of these once: onComplete with the JSON answer, onError or onCancel.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
