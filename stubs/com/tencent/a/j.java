package com.tencent.a;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.a), which can't be had here: the callback of a request
 * (TIMCallBack): a() succeeded, a(code, message) failed.
 */
public interface j {
    void a();

    void a(int code, String message);
}
