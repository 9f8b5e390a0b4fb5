/*
 * Callbacks and lookups that the app supplies to MvcsSupporterHolder for process detection,
 * readiness and the application context.
 */
package com.melsabex.assistant.mvcs.common;

import android.content.Context;

public interface ProcessControl {

    public void onServiceProcess();

    public void onProcessState(boolean isMainProcess);

    public void onMainProcess();

    public String getProcessName();

    public boolean isReady();

    public Context getApplicationContext();

}
