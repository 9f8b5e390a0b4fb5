package com.tencent.a;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.a), which can't be had here: the new message listener (TIMMessageListener).
 */
public interface t {
}
