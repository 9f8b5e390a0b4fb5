package com.melsabex.assistant.mvcs.common;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.melsabex.assistant.mvcs.aidl.Task;

import java.util.List;

/**
 * Activity base that builds content from createLayoutView or getLayoutId and forwards tasks to its
 * fragments.
 */
public abstract class TBaseAppCompatActivity extends BaseFragmentActivity {
    protected Bundle savedState;

    //create content view
    protected void initContent(@Nullable Bundle savedInstanceState){
        // A view from createLayoutView takes precedence; getLayoutId is used only when that
        // returns null.
        View customView = createLayoutView();
        if (customView != null){
            setContentView(customView);
        }else {
            //set content view
            setContentView(getLayoutId());
        }
        // initData runs after the content view is set, so view lookups work inside it.
        initData(savedInstanceState);
    }

    //init
    protected void setUp(){

    }

    @Override
    public void dispatchTask(Task task) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0){
            // Walks fragments from last to first. Null, detached and non-TBaseAppCompatFragment
            // entries are skipped.
            for (int i = fragments.size() - 1; i >= 0; i--){
                Fragment fragment = fragments.get(i);
                if (fragment == null || fragment.isDetached() || !(fragment instanceof TBaseAppCompatFragment)) continue;
                TBaseAppCompatFragment tBaseAppCompatFragment = (TBaseAppCompatFragment)fragment;
                tBaseAppCompatFragment.dispatchTask(task);
            }
        }
        // The activity's own handling runs after every fragment has received the task.
        super.dispatchTask(task);
    }

    //super class method can intercept call back ->onCreate
    protected boolean interceptCreate(Bundle savedInstanceState){
        return false;
    }

    //super class method can intercept call back ->onCreate
    protected boolean interceptPostCreate(Bundle savedInstanceState){
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        int sdk = Build.VERSION.SDK_INT;
        // enable hardware acceleration for this window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Stored before any intercept, so subclasses see the saved state even when creation is
        // intercepted.
        savedState = savedInstanceState;

        // Returning true skips everything below but super.onCreate, which every activity must call.
        if (interceptCreate(savedInstanceState)) {
            super.onCreate(savedInstanceState);
            return;
        }

        // BaseFragmentActivity.onCreate pushes this activity onto the ActivityStack.
        super.onCreate(savedInstanceState);

        // Runs after the base setup and stack push, so returning true skips only setUp and the
        // content.
        if (interceptPostCreate(savedInstanceState)) return;

        // setUp runs before any content view exists.
        setUp();

        initContent(savedInstanceState);
    }

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * 如果你想自定义内容布局, Override 这个方法 并且return 你创建的布局
     */
    protected abstract View createLayoutView();
}
