/*
 * Wraps the parent's image view in a FrameLayout and lays an enter button over it at the bottom
 * center.
 */
package com.zenletor.kit.play.ui.lauchguide;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zenletor.kit.play.config.SystemSettings;
import com.zenletor.kit.play.ui.activity.main.MainActivity;

/**
 * The last guide page: its enter button marks the guide as seen (guide_version 1) and opens the
 * main screen.
 */
public class GuideEnterItem extends GuideImageItem {

    public GuideEnterItem(Context context, int imageRes) {
        super(context, imageRes);
    }

    @Override
    public View getView() {
        // Each call builds a new page and button, so a page is expected to be built once, as
        // LaunchGuideView.build does.
        FrameLayout page = new FrameLayout(context);
        page.addView(super.getView());
        Button enterButton = new Button(context);
        enterButton.setText("立即体验");
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before MainActivity.launch runs, so it is saved even if the
                // launch moves away from this screen.
                SystemSettings.putInt("guide_version", 1);
                MainActivity.launch(true);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Raises the button by an eighth of the screen height, for example 240 px on a display
        // 1920 px tall.
        params.bottomMargin = context.getResources().getDisplayMetrics().heightPixels / 8;
        page.addView(enterButton, params);
        return page;
    }
}
