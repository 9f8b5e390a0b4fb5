package com.tencent.imsdk.ext.group;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which can't be had here: the listener of the group
 * extension.
 */
public interface TIMGroupAssistantListener {
}
