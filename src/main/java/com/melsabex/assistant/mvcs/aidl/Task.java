/*
 * Carries a task across processes: writeToParcel and CREATOR write and read the same fields in the
 * same order, so a field added to one must go into the other at the same position. The executor
 * and the handled flag are never parcelled, and data is passed on only by copy. getKey joins
 * action name and code, and getId hashes that key, so two tasks with the same action and code
 * share an id. recycle drops the payload once the task is delivered.
 */
package com.melsabex.assistant.mvcs.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.melsabex.assistant.mvcs.executor.AbstractTaskExecutor;

/**
 * A request to an action and, through newResult, the action's answer to the screens. Identified by
 * its action name and code; the dispatch mode and target type choose the screens that get it.
 */
public class Task implements Parcelable {

    private int code;
    private String actionName;
    private String className;
    private Object[] args;
    private long delay;
    private int dispatchMode;
    private int targetType;
    private int status;
    private String message;
    private int responseCode;
    // Main tasks (code bit 2) go through the core service's process.
    private boolean main;
    private boolean handled;
    private Bundle params;
    /**
     * transient and skipped when parcelling, so a task read from a parcel has no executor until
     * one is set.
     */
    private transient AbstractTaskExecutor executor;
    /**
     * Not written to the parcel; only copy passes it on, and then both tasks share the same
     * object.
     */
    public Object data;

    private Task(int code) {
        this.code = code;
    }

    public static Task newTask(int code) {
        return new Task(code);
    }

    /**
     * A result of actionName's task with this code, sent to every screen.
     */
    public static Task newResult(String actionName, int code) {
        Task task = new Task(code);
        task.actionName = actionName;
        // newTask leaves dispatch mode and target type at 0; only results start with these preset
        // values.
        task.dispatchMode = 17;
        task.targetType = 1;
        return task;
    }

    public int getCode() {
        return code;
    }

    public String getAction() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object... args) {
        this.args = args;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getDispatchMode() {
        return dispatchMode;
    }

    public void setDispatchMode(int dispatchMode) {
        this.dispatchMode = dispatchMode;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public boolean isRemote() {
        // Reads the main flag set by setMain; no separate remote field exists.
        return main;
    }

    /**
     * A task is tracked by its key until its result arrives, and another with the same id is
     * dropped meanwhile.
     */
    public boolean isSingle() {
        return true;
    }

    public boolean isCancelable() {
        return true;
    }

    public String getKey() {
        // Action "sync" with code 3 gives "sync#3"; a null action gives "null#3".
        return actionName + "#" + code;
    }

    public int getId() {
        // Tasks with equal keys always get equal ids.
        return getKey().hashCode();
    }

    public Bundle getParams(boolean create) {
        // With create false, this returns null when no params were set.
        if (params == null && create) {
            params = new Bundle();
        }
        return params;
    }

    public AbstractTaskExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(AbstractTaskExecutor executor) {
        this.executor = executor;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /**
     * Releases what the task holds once it has been delivered.
     */
    public void recycle() {
        // Code, action, dispatch mode and target type stay, so getKey and getId still work after
        // recycling.
        args = null;
        data = null;
        params = null;
        executor = null;
    }

    public Task copy() {
        // The executor and the handled flag are not carried over; the copy starts with neither.
        Task task = new Task(code);
        task.actionName = actionName;
        task.className = className;
        // The args array is shared rather than copied, so a change to an element shows in both
        // tasks; params, by contrast, get a new Bundle.
        task.args = args;
        task.delay = delay;
        task.dispatchMode = dispatchMode;
        task.targetType = targetType;
        task.status = status;
        task.message = message;
        task.responseCode = responseCode;
        task.main = main;
        task.params = params == null ? null : new Bundle(params);
        task.data = data;
        return task;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(actionName);
        dest.writeString(className);
        // writeArray accepts null, but each element must be a type Parcel can write, or the call
        // throws.
        dest.writeArray(args);
        dest.writeLong(delay);
        dest.writeInt(dispatchMode);
        dest.writeInt(targetType);
        dest.writeInt(status);
        dest.writeString(message);
        dest.writeInt(responseCode);
        // The boolean is written as an int and read back by comparing with 1.
        dest.writeInt(main ? 1 : 0);
        dest.writeBundle(params);
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            Task task = new Task(in.readInt());
            task.actionName = in.readString();
            task.className = in.readString();
            // Task's class loader resolves any custom types in the args array.
            task.args = in.readArray(Task.class.getClassLoader());
            task.delay = in.readLong();
            task.dispatchMode = in.readInt();
            task.targetType = in.readInt();
            task.status = in.readInt();
            task.message = in.readString();
            task.responseCode = in.readInt();
            task.main = in.readInt() == 1;
            task.params = in.readBundle(Task.class.getClassLoader());
            return task;
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
