package com.tencent.imsdk.ext.message;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which can't be had here: the listener of the message
 * extension.
 */
public interface TIMMessageRevokedListener {
}
