package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which can't be had here: the connection listener.
 */
public interface TIMConnListener {
}
