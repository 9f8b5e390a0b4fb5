/*
 * Base screen behaviour shared by subclasses: one reusable dialog field, hiding the soft keyboard
 * on taps outside the focused field, a delayed banner ad and an optional login gate. The banner
 * runs as a loop of delayed tasks handled in dispatchTask. onStart schedules code 113, which calls
 * loadBanner. An exposure may schedule 129, which tears the banner down and schedules 113 again,
 * as closing the ad also does, each time with a longer delay. Task args carry getActivityKey so
 * each handler acts only for its own class, and when shouldCheckAuth is true, interceptPostCreate
 * asks for login and code 161 later either sets up content or finishes.
 */
package com.zenletor.kit.play.ui.activity.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.TBaseAppCompatActivity;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.config.AppConfig;
import com.zenletor.kit.play.domain.entity.user.UserManager;
import com.zenletor.kit.play.domain.others.Notification;
import com.zenletor.kit.play.domain.stats.PlayStats;
import com.zenletor.kit.play.inter.Checkable;
import com.zenletor.kit.play.permission.PermissionUtil;
import com.zenletor.kit.play.ui.activity.main.WebActivity;
import com.zenletor.kit.play.ui.keyboard.KeyboardWatcher;
import com.zenletor.kit.play.ui.view.ClickImageView;
import com.zenletor.kit.play.ui.view.FrameLayoutConsumeEvent;
import com.zenletor.kit.play.util.ToastUtil;
import com.analytics.agent.EventAgent;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.dorlerio.android.dialog.BaseDialog;
import org.dorlerio.android.dialog.DialogFactory;
import org.ixrotor.android.kit.playback.EventListener;
import org.ixrotor.android.kit.playback.PlaybackManager;
import org.ixrotor.util.DisplayMetricsConfig;
import org.ixrotor.util.Logger;

/**
 * Implements the playback EventListener so it can register itself with PlaybackManager in
 * interceptPostCreate and unregister in onDestroy; the dialog interfaces let it receive callbacks
 * from the dialogs it creates.
 */
public abstract class TBoboBaseActivity extends TBaseAppCompatActivity implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, BaseDialog.DialogCallback, EventListener {
    /**
     * The only dialog this screen tracks; each show method either reuses it, when its type number
     * (1 message, 2 buttons, 4 custom view) and owning activity match, or replaces it with a new
     * one.
     */
    protected BaseDialog dialog;
    protected ClickImageView leftImageView, rightImageView;
    protected BannerView bannerView;
    /**
     * Fetched lazily by dispatchTouchEvent; toggleSoftInput looks up its own local copy instead.
     */
    InputMethodManager inputMethodManager;
    /**
     * When set, onBackPressed asks it first; isChecked() returning true means the press was
     * consumed.
     */
    private Checkable backPressHandler;
    /**
     * Tracks whether maskLayout is currently detached, so hideExitButton does not remove it twice.
     */
    private boolean maskRemoved;
    private FrameLayoutConsumeEvent maskLayout;
    /**
     * Delay in ms before the next banner load. It starts at 60000 and grows by a random 0 to 29999
     * after each close or timed removal, so 60000 becomes 72000 if 12000 is drawn; it is never
     * reset.
     */
    protected long bannerRetryDelay = 60 * 1000L;
    /**
     * Updated only by the KeyboardWatcher callback set up in initData.
     */
    private boolean softInputVisible = false;
    /**
     * Views whose on-screen area does not count as outside for the keyboard-hiding tap check in
     * dispatchTouchEvent.
     */
    List<View> hideSoftInputExcludeViews = new ArrayList<>();

    /**
     * Subclasses can set this to false to stop dispatchTouchEvent from hiding the keyboard.
     */
    protected boolean touchHideEnabled = true;

    public BaseDialog showDialog(String title, String msg, String[] btnTitles, Object tag) {
        // When isActive() is false nothing is shown, and the current field, possibly null, is
        // returned.
        if (!isActive()) {
            return dialog;
        }
        // Reuses only a type-2 dialog built on this activity; its buttons stay as first created,
        // so btnTitles is ignored on reuse.
        if (dialog != null && ((ContextThemeWrapper) dialog.getContext()).getBaseContext() == this && 2 == dialog.getDialogType()) {
            dialog.setMessage(msg);
            dialog.setTitle(title);
            dialog.setTag(tag);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            dialog = DialogFactory.create(this, 0, 0, title, msg, btnTitles, this, tag);
            dialog.setDialogType(2);
            // Width is the screen width minus 100 px (1080 gives 980), and the height wraps the
            // content.
            dialog.setSize(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setAutoDismiss(true);
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onEvent(int code, int status, Object subject, String hint) {
    }

    /**
     * Detaches the view from any current parent first, because a view can have only one parent;
     * null layout params default to wrap content in both directions.
     */
    public void addToDecorView(View view, ViewGroup.LayoutParams layoutParams) {
        if (null == view) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        ((ViewGroup) getRootView()).addView(view, layoutParams == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : layoutParams);
    }

    /**
     * Relies on softInputVisible from KeyboardWatcher: asking to open while visible, or to close
     * while hidden, does nothing.
     */
    public void toggleSoftInput(View focusView, boolean open) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (softInputVisible) {
            if (open) {
                return;
            }
            // Hiding uses the focused view's window token rather than focusView, and does nothing
            // when no focused view is attached to a window.
            View v = getCurrentFocus();
            if (v == null || v.getWindowToken() == null) {
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (open) {
            inputMethodManager.showSoftInput(focusView, 0);
        }
    }

    @Override
    public void dispatchTask(Task task) {
        // Codes 113 and 129 act only when the first arg equals this class's key, so tasks sent for
        // another activity class are left alone; every task is still passed on to super
        // afterwards.
        if ("action_message".equals(task.getAction())) {
            if (113 == task.getCode() && getActivityKey().equals(task.getArgs()[0])) {
                loadBanner();
            } else if (129 == task.getCode() && getActivityKey().equals(task.getArgs()[0])) {
                // Destroys and detaches the view before clearing the field, so loadBanner builds a
                // fresh view on the next 113.
                if (bannerView != null) {
                    bannerView.destroy();
                    getContentContainer().removeView(bannerView);
                }
                bannerView = null;
                //添加随机延迟时长
                bannerRetryDelay += new Random().nextInt(30 * 1000);
                sendTask("action_message", 113, bannerRetryDelay, new Object[]{getActivityKey()});
            } else if (161 == task.getCode() && shouldCheckAuth()) {
                if (UserManager.getInstance().checkLogin(false)) {//登陆成功，主动调用initContent
                    initContent(this.savedState);
                } else {
                    finish();
                }
            }
        }
        super.dispatchTask(task);
    }

    public void setBackPressHandler(Checkable backPressHandler) {
        this.backPressHandler = backPressHandler;
    }

    /**
     * cancelable is applied only when no dialog exists yet. When a dialog of another kind or
     * activity is replaced, the size is screen width minus 100 and width/height are not applied.
     */
    public void showAnchoredDialog(String title, View customView, String[] btnTitles, int width, int height, boolean cancelable,
                                   Object tag) {
        if (!isActive()) {
            return;
        }
        // Three cases. A type-4 dialog on this activity is updated in place with the new size and
        // shown again unless it is already showing. Any other dialog is replaced at screen width
        // minus 100. With no dialog, the caller's size and cancelable are used.
        if (dialog != null) {
            if (((ContextThemeWrapper) dialog.getContext()).getBaseContext() == this && 4 == dialog.getDialogType()) {
                dialog.setCustomView(customView);
                dialog.setTitle(title);
                dialog.setTag(tag);
                dialog.setSize(width, height);
                // Already showing: the updated view, title and size appear without another show()
                // call.
                if (dialog.isShowing()) {
                    return;
                }
            } else {
                dialog = DialogFactory.create(this, 0, 0, title, customView, btnTitles, this, tag);
                dialog.setDialogType(4);
                dialog.setSize(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setOnDismissListener(this);
                dialog.setOnCancelListener(this);
                dialog.setAutoDismiss(true);
            }
        } else {
            dialog = DialogFactory.create(this, 0, 0, title, customView, btnTitles, this, tag);
            dialog.setDialogType(4);
            dialog.setSize(width, height);
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setAutoDismiss(true);
            dialog.setCancelable(cancelable);
        }
        dialog.show();
    }

    public void showAnchoredDialogAtTop(String title, View customView, String[] btnTitles, Object tag) {
        // Fixed-width, cancelable variant of showAnchoredDialog for callers that give no size.
        showAnchoredDialog(title, customView, btnTitles, DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - 100, ViewGroup.LayoutParams.WRAP_CONTENT, true, tag);
    }

    public void showMessageDialog(String msg, boolean canCancel, Object tag) {
        if (!isActive()) {
            return;
        }
        if (dialog != null) {
            // Unlike the other two show methods, an existing type-1 dialog is reused only while it
            // is showing. On reuse only the message changes, so canCancel and tag keep their old
            // values; a hidden one is replaced.
            if (((ContextThemeWrapper) dialog.getContext()).getBaseContext() == this && dialog.isShowing() && 1 == dialog.getDialogType()) {
                dialog.setMessage(msg);
                return;
            } else {
                dialog = DialogFactory.create(this, 0, 0, null, msg, canCancel, tag);
                dialog.setDialogType(1);
                dialog.setOnDismissListener(this);
                dialog.setOnCancelListener(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setAutoDismiss(true);
            }
        } else {
            dialog = DialogFactory.create(this, 0, 0, null, msg, canCancel, tag);
            dialog.setDialogType(1);
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setAutoDismiss(true);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    /**
     * A button of a dialog this screen opened was clicked; screens override this to act on it.
     */
    public void onDialogResult(BaseDialog baseDialog, Object tag, Object result, int which) {

    }

    @Override
    public void onButtonClick(BaseDialog baseDialog, Object tag, Object result, int which) {
        // The subclass hook runs first, then the built-in handling for permission and Notification
        // tags.
        onDialogResult(baseDialog, tag, result, which);
        onDialogClick(baseDialog, tag, result, which);
    }

    public void onDialogClick(BaseDialog baseDialog, Object tag, Object result, int which) {
        // For the "permission" tag, which == 1 requests the permission carried in result.
        if ("permission".equals(tag)) {
            if (1 == which && (result != null) && (result instanceof PermissionUtil.PermissionRequest)) {
                PermissionUtil.PermissionRequest request = (PermissionUtil.PermissionRequest) result;
                ActivityCompat.requestPermissions(this, new String[]{request.permission}, request.requestCode);
            }
        } else if (Notification.class.isInstance(tag)) {
            // Only which == 1 is acted on. A description starting with http opens in WebActivity.
            // Any other non-empty text is copied to the clipboard, and the app of the hard-coded
            // package is launched. The notification is persisted only after the page or that app
            // has been started.
            Notification notification = (Notification) tag;
            if (1 == which) {
                String msg = notification.getDes();
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                if (msg.startsWith("http") || msg.startsWith("https")) {
                    WebActivity.start(false, msg);
                    notification.persist();
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipdata = ClipData.newPlainText("msg", notification.getDes());
                clipboard.setPrimaryClip(clipdata);
                try {
                    Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                    startActivity(intent);
                    notification.persist();
                    PlayStats.logEvent("B_B_00001");
                } catch (Exception e) {
                    ToastUtil.show("请先安装支付宝才能领取红包哦～");
                }
            }
        }
    }

    @Override
    protected boolean interceptPostCreate(final Bundle savedInstanceState) {
        // Registered before the login check, so the removeListener call in onDestroy has a
        // matching add.
        PlaybackManager.getInstance(this).addListener(this);
        //授权检查
        if (shouldCheckAuth()) {
            // Returns true, meaning the post-create step is intercepted, when checkLogin(true)
            // reports the user is not logged in; screens that keep the default shouldCheckAuth are
            // never intercepted.
            return !UserManager.getInstance().checkLogin(true);
        } else {
            return false;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The watcher feeds softInputVisible, which toggleSoftInput reads to skip redundant show
        // or hide calls.
        new KeyboardWatcher()
                .attachToActivity(this)
                .setCallback(new KeyboardWatcher.OnKeyboardVisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        softInputVisible = visible;
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only on ACTION_DOWN, while an EditText attached to a window holds focus and
        // touchHideEnabled is true.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (getCurrentFocus() != null) && touchHideEnabled
                && (getCurrentFocus().getWindowToken() != null) && (getCurrentFocus() instanceof EditText)) {
            Rect rect = new Rect();

            // A tap inside any excluded view passes through untouched and keeps the keyboard up.
            if (hideSoftInputExcludeViews != null) {
                for (View vi : hideSoftInputExcludeViews) {
                    vi.getGlobalVisibleRect(rect);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        return super.dispatchTouchEvent(event);
                    }
                }
            }

            getCurrentFocus().getGlobalVisibleRect(rect);
            // A tap outside the focused field's visible rect hides the keyboard; either way, the
            // event is still dispatched normally.
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                if (inputMethodManager == null) {
                    inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                }
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Subclasses return true to require login before content is set up and to react to task code
     * 161.
     */
    protected boolean shouldCheckAuth() {
        return false;
    }

    /**
     * The view argument is not used; the call asks for login through checkLogin(true).
     */
    public void jumpToAuthorized(View view) {
        UserManager.getInstance().checkLogin(true);
    }

    protected void showExitButton() {
        // The mask is added to the window's decor view, so it covers the whole window rather than
        // one content container.
        FrameLayout rootLayout = (FrameLayout) getWindow().getDecorView();
        if (maskLayout == null) {
            maskLayout = new FrameLayoutConsumeEvent(this);
            // A semi-transparent black full-size layer with a centred button that calls
            // onExitClicked.
            maskLayout.setBackgroundColor(0x88000000);
            maskLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Button button = new Button(this);
            button.setText("退出投屏");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            button.setLayoutParams(layoutParams);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExitClicked();
                }
            });
            maskLayout.addView(button);
        }
        // The same mask instance is re-added on every call, and adding a view that already has a
        // parent throws, so hideExitButton must run before this is called again.
        rootLayout.addView(maskLayout);
        maskRemoved = false;
    }

    /**
     * Hook for the mask button; the base does nothing and leaves the mask in place.
     */
    protected void onExitClicked() {

    }

    protected void hideExitButton() {
        if (maskLayout != null && !maskRemoved) {
            FrameLayout rootLayout = (FrameLayout) getWindow().getDecorView();
            rootLayout.removeView(maskLayout);
            maskRemoved = true;
        }
    }

    /**
     * Null by default, which makes loadBanner do nothing; subclasses return the view that holds
     * the banner.
     */
    protected ViewGroup getContentContainer() {
        return null;
    }

    //广告曝光30秒后是否移除广告
    protected boolean shouldShowBanner() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // A handler reporting isChecked() true swallows the press; otherwise normal back handling
        // runs.
        if (backPressHandler != null) {
            if (!backPressHandler.isChecked()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner and unregisters the playback listener added in interceptPostCreate.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        PlaybackManager.getInstance(this).removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking, paired with the call in onResume.
        EventAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start destroys and removes the banner so loadBanner builds a new view, and it
        // schedules code 113 after bannerRetryDelay.
        if (bannerView != null) {
            bannerView.destroy();
            getContentContainer().removeView(bannerView);
        }
        bannerView = null;
        //延迟加载Banner
        sendTask("action_message", 113, bannerRetryDelay, new Object[]{getActivityKey()});
    }

    protected void loadBanner() {
        ViewGroup rootView = getContentContainer();
        // No container means no banner, so subclasses that keep the default getContentContainer
        // never load ads.
        if (rootView == null) {
            return;
        }
        if (AppConfig.isBannerEnabled()) {
            // A banner already in place is only reloaded; otherwise a new one is created, attached
            // and stored.
            if (bannerView == null) {
                BannerView bv = new BannerView(this, ADSize.BANNER, AppConfig.getGdtId(), AppConfig.getBannerId());
                // 设置广告轮播时间，单位为s
                bv.setRefresh(30);
                // 设置bannerView的关闭按钮是否显示
                bv.setShowClose(true);
                bv.setADListener(new AbstractBannerADListener() {
                    @Override
                    public void onADClicked() {
                    }

                    @Override
                    public void onADClosed() {
                        // A close clears the reference and schedules the next load after the
                        // enlarged delay.
                        bannerView = null;
                        //添加随机延迟时长
                        bannerRetryDelay += new Random().nextInt(30 * 1000);
                        sendTask("action_message", 113, bannerRetryDelay, new Object[]{getActivityKey()});
                    }

                    @Override
                    public void onADExposure() {
                        // When shouldShowBanner is true, schedules code 129 thirty seconds after
                        // exposure, and dispatchTask then removes this banner.
                        if (shouldShowBanner()) {
                            sendTask("action_message", 129, 30 * 1000L, new Object[]{getActivityKey()});
                        }
                    }

                    @Override
                    public void onADReceiv() {
                        Logger.logInfo("ONBannerReceive");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Logger.logInfo("BannerNoAD，eCode=" + adError);
                    }
                });
                rootView.addView(bv);
                bannerView = bv;
            }
            bannerView.loadAD();
        }
    }

    protected View getRootView() {
        return getWindow().getDecorView();
    }

    public Checkable getBackPressHandler() {
        return backPressHandler;
    }

    /**
     * Duplicates are kept, and each registered view stays excluded for as long as the activity
     * holds the list.
     */
    public void registerHideSoftInputExcludeView(View view) {
        hideSoftInputExcludeViews.add(view);
    }

    /**
     * The fully qualified class name, so every instance of the same class shares one key and tasks
     * match by class rather than by instance.
     */
    public String getActivityKey() {
        return getClass().getName();
    }

    /**
     * Dismisses without clearing the field; clearDialogReference drops it, so the next show method
     * builds a new dialog.
     */
    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void clearDialogReference() {
        this.dialog = null;
    }
}
