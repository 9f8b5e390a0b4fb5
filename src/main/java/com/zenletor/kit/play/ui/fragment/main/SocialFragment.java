/*
 * Tab fragment that needs a login: getLayoutId picks a social layout or an authorization prompt by
 * login state, and dispatchTask turns IM login results into toasts.
 */
package com.zenletor.kit.play.ui.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.ui.fragment.BaseFragment;

public class SocialFragment extends BaseFragment {
    /**
     * Always returns true; getLayoutId still checks isLoggedIn on its own to choose what to show.
     */
    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    public void dispatchTask(Task task) {
        // Base handling runs first for every task; only tasks with action "action_message" and
        // code 193 get the extra toast below.
        super.dispatchTask(task);
        // IM login result: state 1 is success, state 2 is failure
        if ("action_message".equals(task.getAction()) && 193 == task.getCode()) {
            int state = task.getStatus();
            String msg = null;
            if (1 == state) {
                msg = "im login success";
            } else if (2 == state) {
                msg = "im login failed";
            } else {
                // Any other status leaves msg unset, so the method returns before ToastUtil.show
                // is reached.
                return;
            }
            ToastUtil.show(msg);
        }
    }

    @Override
    protected int getLayoutId() {
        // When isLoggedIn() returns false, the authorization prompt layout is used instead of the
        // social content.
        if (isLoggedIn()) {
            return R.layout.fragment_main_social;
        } else {
            return R.layout.fragment_need_authorized;
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(){
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {

    }

}
