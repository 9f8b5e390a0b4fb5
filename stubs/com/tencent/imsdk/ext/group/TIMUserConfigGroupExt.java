package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which can't be had here: the user configuration
 * with the group extension, and its listener.
 */
public class TIMUserConfigGroupExt extends TIMUserConfig {
    boolean enabled;
    TIMGroupAssistantListener listener;

    public TIMUserConfigGroupExt(TIMUserConfig base) {
        super(base);
    }

    public TIMUserConfigGroupExt enableGroupStorage(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TIMUserConfigGroupExt setGroupAssistantListener(TIMGroupAssistantListener listener) {
        this.listener = listener;
        return this;
    }
}
