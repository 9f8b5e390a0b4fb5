package com.tencent.a.a.c;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.a), which can't be had here: the listener of the relation chain
 * extension.
 */
public interface b_2 {
}
