package com.tencent.a;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.a), which can't be had here: the connection listener (TIMConnListener).
 */
public interface k {
}
