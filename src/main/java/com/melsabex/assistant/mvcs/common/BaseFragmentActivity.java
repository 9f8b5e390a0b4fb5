/*
 * Deprecated AppCompat activity base that ties each instance into two shared registries for its
 * lifetime. onCreate pushes it onto ActivityStack and registers it with RemoteTaskManager, and
 * onDestroy undoes both before super.onDestroy. As a TaskAware it reports type 1 and its class
 * name, and it ignores incoming tasks by default. The sendTask overloads hand an action, a code
 * and arguments to ActionRegistry, with this class's name as the sender.
 */
package com.melsabex.assistant.mvcs.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.melsabex.assistant.mvcs.action.ActionRegistry;
import com.melsabex.assistant.mvcs.action.RemoteTaskManager;
import com.melsabex.assistant.mvcs.aidl.Task;

/**
 * 
 * @ClassName: BaseFragmentActivity
 */
@Deprecated
public class BaseFragmentActivity extends AppCompatActivity implements
        android.view.View.OnClickListener, TaskAware {

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Returns v when it is already set and otherwise looks the view up by id, so a field can be
     * filled lazily, as in mButton = optView(mButton, R.id.x). The cast is unchecked, so a
     * mismatched T fails at the caller's assignment.
     */
    protected <T> T optView(T v, int id) {
        if (v == null) {
            return (T)findViewById(id);
        }
        return v;
    }

    @Override
    public void dispatchTask(Task task) {
    }

    @Deprecated
    public void sendTask(String action, int dispatchMode, int targetType, int code,
                         Object... args) {
        ActionRegistry
                .getInstance()
                .perform(action, getClass().getName(), dispatchMode, targetType, code,
                        args);

    }

    /**
     * Forwards the fixed values 17 and 1 ahead of code, and passes delay through as given.
     */
    public void sendTask(String action, int code, long delay, Object... args) {
        ActionRegistry
                .getInstance()
                .performDelayed(action, getClass().getName(),
                        17, 1,
                        code, delay, args);
    }

    /**
     * Same call as the delayed overload above, with a delay of 0.
     */
    public void sendTask(String action, int code, Object... args) {
        ActionRegistry
                .getInstance()
                .performDelayed(action, getClass().getName(),
                        17, 1,
                        code, 0, args);
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    /**
     * True until finish() has been called on this activity.
     */
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        RemoteTaskManager.getInstance(MvcsSupporterHolder.getInstance())
                .register(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        RemoteTaskManager.getInstance(MvcsSupporterHolder.getInstance())
                .unregister(this);
        super.onDestroy();
    }

}
