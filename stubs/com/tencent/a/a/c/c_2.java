package com.tencent.a.a.c;

import com.tencent.a.z;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.a), which can't be had here: the user configuration
 * with the relation chain extension, and its listener.
 */
public class c_2 extends z {
    boolean enabled;
    b_2 listener;

    public c_2(z base) {
        super(base);
    }

    public c_2 a(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public c_2 a(b_2 listener) {
        this.listener = listener;
        return this;
    }
}
