package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which can't be had here: the user's configuration:
 * its listeners and settings, each setter returning the configuration.
 */
public class TIMUserConfig {
    TIMUserStatusListener statusListener;
    TIMConnListener connectionListener;
    TIMRefreshListener refreshListener;
    TIMGroupSettings groupSettings;
    TIMFriendshipSettings friendshipSettings;

    public TIMUserConfig() {
    }

    protected TIMUserConfig(TIMUserConfig base) {
        statusListener = base.statusListener;
        connectionListener = base.connectionListener;
        refreshListener = base.refreshListener;
        groupSettings = base.groupSettings;
        friendshipSettings = base.friendshipSettings;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        statusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public TIMUserConfig setGroupSettings(TIMGroupSettings settings) {
        groupSettings = settings;
        return this;
    }

    public TIMUserConfig setFriendshipSettings(TIMFriendshipSettings settings) {
        friendshipSettings = settings;
        return this;
    }
}
