package com.melsabex.assistant.mvcs.aidl;

parcelable Task;
