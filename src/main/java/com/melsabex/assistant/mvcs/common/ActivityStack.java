/*
 * Keeps one lazily created, process-wide stack of Activity instances, so code without an Activity
 * reference can start screens from whichever one is on top. BaseFragmentActivity pushes each
 * instance in onCreate and removes it by identity in onDestroy. getTopActivity discards null or
 * finishing entries from the top before answering. The startActivityFromTop overloads build an
 * Intent with the caller's flags and launch it from the last pushed entry.
 */
package com.melsabex.assistant.mvcs.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ActivityStack instance;

    private int enterAnim;
    private int exitAnim;

    /**
     * Read only by the flag-only startActivityFromTop, which then applies enterAnim and exitAnim
     * through overridePendingTransition.
     */
    private boolean useCustomAnim = false;

    private Stack<Activity> activities = new Stack<Activity>();

    private ActivityStack() {
    }


    /**
     * The first null test avoids locking once the instance exists. The second test, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ActivityStack getInstance() {
        if (instance == null)
            synchronized (ActivityStack.class) {
                if (instance == null)
                    instance = new ActivityStack();
            }
        return instance;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    /**
     * A varargs call with no flags passes an empty array, so flags is null only when a caller
     * passes null explicitly. The source activity is finished only after the new one has been
     * launched.
     */
    public void startActivity(final Activity activity, Class<? extends Activity> activityCls,
                              boolean isFinish, Bundle bundle, int...flags) {
        final Intent intent = new Intent(activity, activityCls);
        if (flags != null){
            for (int flag : flags){
                intent.addFlags(flag);
            }
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }

    /**
     * Does nothing on an empty stack. The top is the last pushed element (size 3 gives index 2),
     * taken as it stands without the finishing check that getTopActivity applies.
     */
    public void startActivityFromTop(Class<? extends Activity> activityCls, boolean isFinish, Bundle bundle, int...flags) {
        final int stackIndex = activities.size();
        if (1 <= stackIndex) {
            Activity topActivity = activities.get(stackIndex - 1);
            startActivity(topActivity, activityCls, isFinish, bundle, flags);
        }
    }

    /**
     * The only launch path that applies the custom animation; it takes no extras.
     */
    public void startActivityFromTop(Class<? extends Activity> activityCls, boolean isFinish, int... flags) {
        final int stackIndex = activities.size();
        if (1 <= stackIndex) {
            Activity topActivity = activities.get(stackIndex - 1);
            final Intent intent = new Intent(topActivity, activityCls);
            if (flags != null){
                for (int flag : flags){
                    intent.addFlags(flag);
                }
            }
            topActivity.startActivity(intent);
            if (useCustomAnim){
                topActivity.overridePendingTransition(enterAnim, exitAnim);
            }
            if (isFinish) {
                topActivity.finish();
            }
        }
    }

    /**
     * Mutates the stack: null or finishing entries are popped until a live one is on top, and null
     * is returned once the stack has emptied.
     */
    public Activity getTopActivity() {
        if (activities.isEmpty())
            return null;

        while (true) {
            Activity activity = activities.peek();
            if (activity == null || activity.isFinishing()) {
                activities.pop();
                if (activities.isEmpty()) {
                    break;
                }
            } else {
                return activity;
            }
        }

        return null;
    }

    /**
     * Matches by reference and removes only the first match; an activity that is not on the stack
     * leaves it unchanged.
     */
    public void remove(Activity activity) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity act = iterator.next();
            if (act == activity) {
                iterator.remove();
                break;
            }
        }
    }

}
