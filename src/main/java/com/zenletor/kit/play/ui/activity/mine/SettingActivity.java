/*
 * Bare settings screen: it sets the title, shows a back button that finishes the activity, and
 * leaves the right title button with no action.
 */
package com.zenletor.kit.play.ui.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.ui.activity.common.TBoboTitleBaseActivity;

public class SettingActivity extends TBoboTitleBaseActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState) {
        setTitleText("设置");
        setLeftButton(R.drawable.ic_back, View.VISIBLE);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

}
