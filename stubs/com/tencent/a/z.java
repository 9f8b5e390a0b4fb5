package com.tencent.a;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.a), which can't be had here: the user's configuration
 * (TIMUserConfig): its listeners and settings, each setter returning the configuration.
 */
public class z {
    aa statusListener;
    k connectionListener;
    v refreshListener;
    n settings;
    p friendshipSettings;

    public z() {
    }

    protected z(z base) {
        statusListener = base.statusListener;
        connectionListener = base.connectionListener;
        refreshListener = base.refreshListener;
        settings = base.settings;
        friendshipSettings = base.friendshipSettings;
    }

    public z a(aa listener) {
        statusListener = listener;
        return this;
    }

    public z a(k listener) {
        connectionListener = listener;
        return this;
    }

    public z a(v listener) {
        refreshListener = listener;
        return this;
    }

    public z a(n settings) {
        this.settings = settings;
        return this;
    }

    public z a(p settings) {
        friendshipSettings = settings;
        return this;
    }
}
