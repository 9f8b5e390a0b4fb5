/*
 * Detects the soft keyboard opening or closing by watching the global layout passes of a view. On
 * each pass it compares the root view's height with the window's visible frame, and it calls the
 * callback only when the state flips. attachToActivity attaches to the activity's content view.
 * setCallback can be called before or after attaching.
 */
package com.zenletor.kit.play.ui.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 输入法开启关闭接口回调
 */
public class KeyboardWatcher {
    /**
     * This flag is shared by every layout listener attached through this instance.
     */
    boolean keyboardVisible = false;
    OnKeyboardVisibilityListener callback;

    public KeyboardWatcher attachToActivity(Activity activity) {
        return attachToView(activity.getWindow().getDecorView()
                .findViewById(android.R.id.content));
    }

    public KeyboardWatcher attachToView(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        view.getWindowVisibleDisplayFrame(r);
                        int screenHeight = view.getRootView().getHeight();
                        // Example: a root height of 1920 with a visible frame from 0 to 1200 gives
                        // 720, above the threshold of 100, so the keyboard counts as shown. A
                        // frame from 60 to 1920 gives 60, so it counts as hidden.
                        int heightDifference = screenHeight - (r.bottom - r.top);
                        //最小高度
                        int KEYBOARD_MIN_VALUE = 100;
                        if (heightDifference > KEYBOARD_MIN_VALUE) {
                            // 键盘显示
                            if (keyboardVisible)
                                return;
                            // The flag is updated even when no callback is set, so a callback set
                            // later is not told the current state.
                            keyboardVisible = true;
                            if (callback == null)
                                return;
                            callback.onVisibilityChanged(true);
                        } else {
                            // 键盘关闭
                            if (!keyboardVisible)
                                return;
                            keyboardVisible = false;
                            if (callback == null)
                                return;
                            callback.onVisibilityChanged(false);
                        }
                    }
                });
        return this;
    }

    /**
     * 设置键盘显示/隐藏的回调
     */
    public KeyboardWatcher setCallback(OnKeyboardVisibilityListener callback) {
        this.callback = callback;
        return this;
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

}
