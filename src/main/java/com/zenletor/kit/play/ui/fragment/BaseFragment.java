/*
 * Base for the app's fragments: it holds back a one-time data delivery until the views exist, can
 * skip inflating pages that need a login, and routes task sending and dialogs through the hosting
 * TBoboBaseActivity. deliverData stores the data while viewCreated is false. onActivityCreated
 * runs initViews, sets viewCreated and replays the stored data into onDataReady, and onDestroyView
 * clears viewCreated again. On each resume the fragment registers itself as the activity's
 * back-press handler unless a subclass opts out.
 */
package com.zenletor.kit.play.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.melsabex.assistant.mvcs.common.TBaseAppCompatFragment;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.entity.user.UserManager;
import com.zenletor.kit.play.inter.Checkable;
import com.zenletor.kit.play.ui.activity.common.TBoboBaseActivity;

import org.dorlerio.android.dialog.BaseDialog;
import org.dorlerio.android.dialog.DialogFactory;
import org.ixrotor.util.DisplayMetricsConfig;

public abstract class BaseFragment extends TBaseAppCompatFragment implements Checkable{
    /**
     * Set after the first successful delivery; while true, deliverData ignores every call, so
     * onDataReady runs at most once unless a subclass clears this flag.
     */
    protected boolean dataDelivered;
    private String className;
    private Object pendingData;
    /**
     * hasPendingData marks that pendingData holds a delivery made before the views were ready;
     * viewCreated is true only between onActivityCreated and onDestroyView.
     */
    private boolean hasPendingData = false, viewCreated = false;
    protected abstract void initViews();
    public Object getFragmentData(int key,Object data){
        return null;
    }
    /**
     * Width is 100 less than the width DisplayMetricsConfig reports, so 1080 gives 980, and the
     * height wraps content. The dialog dismisses itself after use, and passing show as false
     * returns it unshown for the caller to show later.
     */
    protected BaseDialog showListDialog(String title,String message,String[] items,BaseDialog.DialogCallback callback,Object tag, boolean show){
        BaseDialog dialog = DialogFactory.create(getBaseActivity(),0,0,title,message,items,callback,tag);
        dialog.setSize(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width-100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setAutoDismiss(true);
        if(show){
            dialog.show();
        }
        return dialog;
    }
    public BaseDialog showMessageDialog(String message,boolean show,boolean cancelable,Object tag){
        BaseDialog dialog = DialogFactory.create(getBaseActivity(),0,0,null,message,cancelable,tag);
        dialog.setCanceledOnTouchOutside(false);
        if(show){
            dialog.show();
        }
        return dialog;
    }
    @Override
    public void dispatchTask(Task task) {
        // A message with code 161 reloads only pages that require a login; every task, handled or
        // not, still goes on to the superclass.
        if("action_message".equals(task.getAction())){
            if(161 == task.getCode()){
                //重新加载本页面
                if(requiresLogin()){
                    reload();
                }
            }
        }
        super.dispatchTask(task);
    }

    /**
     * Final so the once-only rule can't be bypassed: with views ready the data goes straight to
     * onDataReady, otherwise it is held, and a second call before the views exist replaces the
     * held value.
     */
    public final void deliverData(final Object data){
        if(!dataDelivered){
            if(viewCreated){
                onDataReady(data);
                dataDelivered = true;
                hasPendingData = false;
            }else{
                pendingData = data;
                hasPendingData = true;
            }
        }
    }
    protected void onDataReady(Object data){

    }
    protected void sendTask(String to,int messageId,long delayMillis,Object...data){
        getBaseActivity().sendTask(to,messageId,delayMillis,data);
    }
    protected void sendTask(String to,int messageId,Object...data){
        getBaseActivity().sendTask(to,messageId,data);
    }
    @Override
    protected boolean shouldSkipInflate(Bundle savedInstanceState) {
        // Inflation is skipped only for pages that require a login when checkLogin(true) reports
        // no login; all other pages always inflate.
        boolean skipInflate = false;
        if(requiresLogin()){
            if(!UserManager.getInstance().checkLogin(true)){
                skipInflate = true;
            }
        }
        return skipInflate;
    }

    public boolean isLoggedIn() {
        return UserManager.getInstance().checkLogin(false);
    }

    @Override
    public boolean isChecked(){
        return false;
    }
    protected boolean requiresLogin(){
        return false;
    }

    protected boolean shouldRegisterWithActivity(){
        return true;
    }
    /**
     * Falls back to the top of ActivityStack when the fragment is detached; the result must be a
     * TBoboBaseActivity or the cast throws ClassCastException.
     */
    protected TBoboBaseActivity getBaseActivity(){
        Activity activity = getActivity();
        if(null == activity){
            activity = ActivityStack.getInstance().getTopActivity();
        }
        return (TBoboBaseActivity)activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initViews runs before viewCreated is set, so the replayed delivery below reaches
        // onDataReady with the views already built; deliverData clears hasPendingData on that
        // path.
        initViews();
        viewCreated = true;
        if(hasPendingData){
            deliverData(pendingData);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getName();
    }

    @Override
    public void onDestroyView() {
        // A delivery that arrives while the view is gone is held until the next onActivityCreated.
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a fragment that comes back to the foreground registers itself
        // again; subclasses return false from shouldRegisterWithActivity to stay out.
        if(shouldRegisterWithActivity()){
            getBaseActivity().setBackPressHandler(this);
        }
    }

}
