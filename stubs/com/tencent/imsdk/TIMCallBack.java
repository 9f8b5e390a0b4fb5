package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which can't be had here: the callback of a request:
 * onSuccess() succeeded, onError(code, message) failed.
 */
public interface TIMCallBack {
    void onSuccess();

    void onError(int code, String message);
}
