package com.tencent.a.a.b;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.a), which can't be had here: the listener of the message
 * extension.
 */
public interface b_2 {
}
