/*
 * Lays out a screen as a shared title bar plus content supplied by a subclass. initData inflates
 * the subclass's content layout into the common frame and binds the title text and three buttons.
 * It routes their clicks through onClick to the left, right and mid hooks, and only then calls
 * onContentCreated, so subclasses must not touch these views earlier. The layout id and
 * createLayoutView are final, so every subclass uses this frame.
 */
package com.zenletor.kit.play.ui.activity.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.ui.view.ClickImageView;

public abstract class TBoboTitleBaseActivity extends TBoboBaseActivity {
    protected ClickImageView leftButton;
    protected ClickImageView rightButton;
    protected ClickImageView midButton;
    protected TextView titleView;
    private LinearLayout rootLayout;
    private View titleBar;

    /**
     * Shows an image and clears any text, so the button displays the icon only.
     */
    public void setLeftButton(int resourceId, int visibility) {
        leftButton.setImageResource(resourceId);
        leftButton.setText(null);
        leftButton.setVisibility(visibility);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * The reverse of setLeftButton: text replaces any image.
     */
    public void setRightButton(String title, int visibility) {
        rightButton.setText(title);
        rightButton.setImageDrawable(null);
        rightButton.setVisibility(visibility);
    }

    @Override
    public final View createLayoutView() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_common_title_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        rootLayout = optView(rootLayout, R.id.rootLayout);
        titleBar = optView(titleBar, R.id.title_view);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Content is inflated as a child of rootLayout before the title views and buttons are
        // looked up.
        inflater.inflate(getContentLayoutId(), rootLayout);
        titleView = optView(titleView, R.id.TitleTv);
        leftButton = optView(leftButton, R.id.TitleLeftBtn);
        leftButton.setOnClickListener(this);
        rightButton = optView(rightButton, R.id.TitleRightBtn);
        rightButton.setOnClickListener(this);
        midButton = optView(midButton, R.id.TitleMidBtn);
        midButton.setOnClickListener(this);
        // Runs last, after all title views exist and the base initData has attached the keyboard
        // watcher.
        onContentCreated(savedInstanceState);
    }

    protected abstract int getContentLayoutId();

    protected abstract void onContentCreated(Bundle savedInstanceState);

    public abstract void onLeftButtonClick();

    public abstract void onRightButtonClick();

    /**
     * Optional, unlike the left and right hooks, so subclasses need not handle the middle button.
     */
    public void onMidButtonClick(){}

    @Override
    public void onClick(View view) {
        // Compares by identity with the three bound buttons; clicks from any other view do nothing
        // here.
        if (leftButton == view) {
            onLeftButtonClick();
        } else if (rightButton == view) {
            onRightButtonClick();
        } else if (midButton == view) {
            onMidButtonClick();
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Writes to titleView only; super.setTitle is not called.
        this.titleView.setText(titleId);
    }
}
