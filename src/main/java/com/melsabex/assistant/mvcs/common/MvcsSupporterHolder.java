/*
 * Holds the app's ProcessControl supporter in a lazily created singleton and works out which
 * process the code runs in. checkProcess matches the current pid against the running processes.
 * The package's own process name means the main process, and that name plus ":core" means the
 * service process; the supporter is told through onServiceProcess or onMainProcess. In the main
 * process, the holder also listens for RemoteTaskManager readiness and reports the process state
 * in onReady. setSupporter must come first, because getSupporter and getAppContext throw while it
 * is unset.
 */
package com.melsabex.assistant.mvcs.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.melsabex.assistant.mvcs.action.RemoteTaskManager;
import com.melsabex.assistant.mvcs.log.DebugLog;

import java.util.List;

public class MvcsSupporterHolder implements RemoteTaskManager.ReadyListener {

    private ProcessControl supporter;

    private static MvcsSupporterHolder instance;
    /**
     * Set only by checkProcess. In any process whose name matches neither form (for example a
     * different suffix), both flags stay false and no supporter callback runs.
     */
    private boolean isCoreProcess = false;
    private boolean isMainProcess = false;

    private MvcsSupporterHolder() {
    }

    public static MvcsSupporterHolder getInstance() {
        if (null == instance) {
            synchronized (MvcsSupporterHolder.class) {
                if (null == instance) {
                    instance = new MvcsSupporterHolder();
                }
            }
        }
        return instance;
    }

    public void setSupporter(ProcessControl aSupporter) {
        this.supporter = aSupporter;
    }

    public ProcessControl getSupporter() {
        if(null == supporter) {
            throw new IllegalArgumentException(
                    "You must called setMVCSupporter(IMVCSupporter aSupporter) first!");
        }
        return supporter;
    }

    /**
     * Stops at the first process entry with this pid. If no entry matches, both flags stay false.
     * The core case is tested first, and only the main case installs the ready listener.
     */
    public void checkProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        ApplicationInfo applicationInfo = getAppContext().getApplicationInfo();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();

        for (int i = 0; i < appProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(i);
            if (pid == appProcess.pid) {
                if (appProcess.processName.equals(applicationInfo.processName)) {
                    DebugLog.debug("主进程启动");
                    isMainProcess = true;
                } else if (appProcess.processName.equals(applicationInfo.processName
                        + ":core")) {
                    DebugLog.debug("service进程启动");
                    isCoreProcess = true;
                }
                break;
            }
        }
        if (isCoreProcess) {
            getSupporter().onServiceProcess();
        } else if (isMainProcess) {
            RemoteTaskManager.getInstance(MvcsSupporterHolder.getInstance()).setListener(this);
            getSupporter().onMainProcess();
        }
    }

    /**
     * Unlike getSupporter, this returns false instead of throwing when no supporter has been set.
     */
    public boolean isSupporterReady(){
        if (supporter != null){
            return supporter.isReady();
        }
        return false;
    }

    @Override
    public void onReady() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        ApplicationInfo applicationInfo = getAppContext().getApplicationInfo();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();

        boolean isMain = false;
        for (int i = 0; i < appProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(i);
            if (pid == appProcess.pid) {
                if (appProcess.processName.equals(applicationInfo.processName)) {
                    isMain = true;
                }
                break;
            }
        }
        getSupporter().onProcessState(isMain);
    }

    /**
     * Throws IllegalArgumentException both when the supporter is unset (through getSupporter) and
     * when it returns a null context.
     */
    public Context getAppContext(){
        Context context = getSupporter().getApplicationContext();
        if (context == null){
            throw new IllegalArgumentException("getApplicationContext() can't return null");
        }
        return context;
    }

    public String getProcessName(){
        return getSupporter().getProcessName();
    }
}
