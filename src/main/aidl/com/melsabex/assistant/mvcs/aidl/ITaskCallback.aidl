package com.melsabex.assistant.mvcs.aidl;

import com.melsabex.assistant.mvcs.aidl.Task;

interface ITaskCallback {
    void dispatch(in Task task);
}
