package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which can't be had here: the new message listener.
 */
public interface TIMMessageListener {
}
