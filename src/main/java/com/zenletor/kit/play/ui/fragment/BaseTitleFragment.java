/*
 * Base for fragments whose layout comes from a TitleBar. initData creates the bar and makes this
 * fragment its delegate, then getLayoutId and initViews read the bar's layout and attach it to the
 * content view, and clicks on its left and right buttons reach onLeftButtonClick and
 * onRightButtonClick. The bar's view cache is cleared with each view and the bar is dropped in
 * onDestroy, so the setters work only between initData and onDestroy.
 */
package com.zenletor.kit.play.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.melsabex.assistant.mvcs.common.BaseViewDelegate;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.ui.title.TitleBar;

public abstract class BaseTitleFragment extends BaseFragment implements BaseViewDelegate.ViewDelegate {
    private TitleBar titleBar;
    public void setLeftButtonVisible(int visibility){
        titleBar.setLeftButtonVisible(visibility);
    }
    public void setLeftButtonIcon(int iconRes){
        titleBar.setLeftButtonIcon(iconRes);
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        titleBar.attach(savedInstanceState,contentView);
    }

    @Override
    public void onViewClick(View view) {
        // Clicks are told apart by the clicked view's id; ids other than the two title buttons are
        // ignored.
        int id = view.getId();
        if(R.id.id_base_title_right_btn == id){
            onRightButtonClick();
        }else if(R.id.id_base_title_left_btn == id){
            onLeftButtonClick();
        }
    }
    protected void onLeftButtonClick(){

    }
    protected void onRightButtonClick(){

    }
    public void setTitle(String title){
        titleBar.setTitle(title);
    }

    @Override
    public final int getLayoutId() {
        return titleBar.getLayoutResId();
    }
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        titleBar = new TitleBar();
        titleBar.setDelegate(this);
    }

    @Override
    public LayoutInflater getInflater() {
        return getBaseActivity().getLayoutInflater();
    }

    @Override
    public void onDestroy() {
        // The delegate is cleared before the bar is dropped, so the bar keeps no reference back to
        // this fragment.
        titleBar.setDelegate(null);
        titleBar = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        titleBar.clearViewCache();
        super.onDestroyView();
    }
}
