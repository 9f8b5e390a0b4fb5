package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which can't be had here: the user configuration
 * with the message extension, and its listener.
 */
public class TIMUserConfigMsgExt extends TIMUserConfig {
    TIMMessageRevokedListener listener;

    public TIMUserConfigMsgExt(TIMUserConfig base) {
        super(base);
    }

    public TIMUserConfigMsgExt setMessageRevokedListener(TIMMessageRevokedListener listener) {
        this.listener = listener;
        return this;
    }
}
