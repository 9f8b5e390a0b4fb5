package com.tencent.a.a.a;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.a), which can't be had here: the listener of the group
 * extension.
 */
public interface b_2 {
}
