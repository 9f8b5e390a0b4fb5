package com.tencent.imsdk.ext.sns;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which can't be had here: the listener of the relation
 * chain extension.
 */
public interface TIMFriendshipProxyListener {
}
