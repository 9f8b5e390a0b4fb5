package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which can't be had here: the user configuration
 * with the relation chain extension, and its listener.
 */
public class TIMUserConfigSnsExt extends TIMUserConfig {
    boolean enabled;
    TIMFriendshipProxyListener listener;

    public TIMUserConfigSnsExt(TIMUserConfig base) {
        super(base);
    }

    public TIMUserConfigSnsExt enableFriendshipStorage(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TIMUserConfigSnsExt setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
        this.listener = listener;
        return this;
    }
}
