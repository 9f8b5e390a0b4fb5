/*
 * Static about screen whose content comes from the layout. The base class gets the banner
 * container once onContentCreated has looked it up, and start opens the screen through
 * ActivityStack.
 */
package com.zenletor.kit.play.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.ui.activity.common.TBoboTitleBaseActivity;

public class AboutActivity extends TBoboTitleBaseActivity {
    private ViewGroup bannerContainer;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_about_layout;
    }

    @Override
    protected boolean shouldCheckAuth() {
        return false;
    }

    @Override
    protected ViewGroup getContentContainer() {
        // Null until onContentCreated runs the lookup.
        return bannerContainer;
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState) {
        setTitle(R.string.aboutUs);
        setLeftButton(R.drawable.ic_back, View.VISIBLE);
        bannerContainer = optView(bannerContainer, R.id.id_ads_bannerContainer);
    }

    public static void start(boolean finishCurrent) {
        ActivityStack.getInstance().startActivityFromTop(AboutActivity.class, finishCurrent);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

}
