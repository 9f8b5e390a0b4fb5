package com.melsabex.assistant.mvcs.aidl;

import com.melsabex.assistant.mvcs.aidl.ITaskCallback;
import com.melsabex.assistant.mvcs.aidl.Task;

interface RemoteService {
    void register(ITaskCallback callback);
    void send(in Task task);
}
