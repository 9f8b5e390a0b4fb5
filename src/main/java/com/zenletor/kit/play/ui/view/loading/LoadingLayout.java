/*
 * Builds its two children in code: a ProgressBar above a white TextView, stacked vertically and
 * centered. The three public methods only set visibilities and the message text, so they can be
 * called in any order.
 */
package com.zenletor.kit.play.ui.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The player's loading view: a progress wheel over a message.
 */
public class LoadingLayout extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView messageView;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        addView(progressBar);
        addView(messageView);
    }

    /**
     * Shows or hides this view with the message, and the progress wheel when showProgress is set.
     */
    public void showMessage(String message, boolean show, boolean showProgress) {
        messageView.setText(message);
        // The message view is always made visible here, undoing the GONE that showLoading set;
        // when show is false the whole layout is still hidden.
        messageView.setVisibility(VISIBLE);
        progressBar.setVisibility(showProgress ? VISIBLE : GONE);
        setVisibility(show ? VISIBLE : GONE);
    }

    public void showLoading(boolean showProgress) {
        // Hides any message left by showMessage, so only the wheel shows, or nothing when
        // showProgress is false.
        messageView.setVisibility(GONE);
        progressBar.setVisibility(showProgress ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void hideLoading() {
        setVisibility(GONE);
    }
}
