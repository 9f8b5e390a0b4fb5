/*
 * Runs the main screen: a tab host gets one tab per entry of the title array, paired by index with
 * the fragment and icon arrays, and a banner container is returned as the content container.
 * initData builds the tabs, reapplies a saved tab tag and posts two delayed action_message tasks,
 * which dispatchTask handles together with a request to switch to the resource tab. A picked
 * import file comes back through onActivityResult and is passed on as a task carrying either a
 * resolved path or an open file descriptor; the descriptor stays in a field until the next import
 * or destroy. Back press opens an exit dialog whose result is matched by its tag, and the current
 * tab tag is kept under the "tab" key across pause, save and restore.
 */
package com.zenletor.kit.play.ui.activity.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.config.AppConfig;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.domain.onlineparam.OnlineParamCache;
import com.zenletor.kit.play.domain.others.Notification;
import com.zenletor.kit.play.domain.store.GsonHelper;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.ui.activity.common.TBoboBaseActivity;
import com.zenletor.kit.play.ui.fragment.main.FragmentHomePage;
import com.zenletor.kit.play.ui.fragment.main.FragmentResource;
import com.zenletor.kit.play.ui.fragment.main.MineFragment;
import com.zenletor.kit.play.ui.fragment.resource.local.ImportVideoAutoFragment;
import com.zenletor.kit.play.ui.view.DFragmentTabHost;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.bugly.beta.Beta;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.dorlerio.android.dialog.BaseDialog;
import org.ixrotor.util.Logger;
import org.ixrotor.util.TextFormatter;
import org.ixrotor.util.DisplayMetricsConfig;

public class MainActivity extends TBoboBaseActivity {

    /**
     * Root view handed to the base class through getRootView.
     */
    private View                  rootLayout;
    /**
     * Banner container from the layout, returned by getContentContainer.
     */
    private ViewGroup             adContainer;
    private DFragmentTabHost      tabHost;
    /**
     * The descriptor of the last import opened by descriptor, kept open for its import and closed
     * at the next such import or at destroy.
     */
    private ParcelFileDescriptor  importDescriptor;
    /** How long the stored promotion stays fresh: a day. */
    private static final long     NOTIFICATION_TTL = 24 * 3600 * 1000L;
    /**
     * Read from the application singleton when the activity is constructed, so the application
     * must already exist. Each title is also its tab's tag, which is the value saved and restored
     * under "tab". The tab loop runs over this array's length, so it must have no more entries
     * than tabFragments and tabIcons.
     */
    private String[]              tabTitles = BoboApplication.getInstance().getResources().getStringArray(R.array
            .arr_main_tabs);

    /**
     * Index i is the fragment for tabTitles[i]; index 1 is the tab that dispatchTask switches to
     * for code 145.
     */
    private Class[] tabFragments = new Class[]{
        FragmentHomePage.class,
        FragmentResource.class,
        MineFragment.class
    };

    private int[]   tabIcons     = new int[]{
        R.drawable.selector_tab_main_homepage,
        R.drawable.selector_tab_main_resource,
        R.drawable.selector_tab_main_mine
    };

    /**
     * Tag captured in onPause; used by onSaveInstanceState when tabHost is null and by
     * onRestoreInstanceState when no bundle is given.
     */
    private String currentTabTag;

    /**
     * 设置MainActivity的Tab对应的标题
     */
    private View createTabIndicator(String title, Drawable icon, int textColorRes) {
        // The indicator is inflated against the tab widget with attachToRoot false, so it gets
        // that parent's layout params while the tab host does the attaching; tabHost must already
        // be set up.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取一个LayoutInflater对象
        //将tab_indicator_hompage.xml映射成view对象
        View view = inflater.inflate(R.layout.tab_indicator_hompage, tabHost.getTabWidget(), false);
        //获取view对象里组件对象
        TextView tv = (TextView) view.findViewById(R.id.title);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        tv.setText(title); //设置标题


        try {
            // The color resource is parsed as a color state list XML so the title color follows
            // the tab's state. If parsing fails, the exception is logged and the text keeps the
            // layout's color.
            XmlResourceParser xrp = getResources().getXml(textColorRes);
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
            tv.setTextColor(csl);
        } catch (Exception e) {
            Logger.printException(e);
        }

        // With a null icon the image view keeps the visibility given in the layout.
        if (null != icon) {
            imageView.setImageDrawable(icon);
            imageView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Starts this screen through ActivityStack; SplashActivity passes true so that it is finished
     * as this one opens.
     */
    public static void launch(boolean finishCurrent) {
        ActivityStack.getInstance().startActivityFromTop(MainActivity.class, finishCurrent);
    }

    @Override
    public void initData(Bundle savedState) {
        super.initData(savedState);
        rootLayout = optView(rootLayout, R.id.id_activity_main_root_rl);
        adContainer = optView(adContainer, R.id.id_ads_bannerContainer);
        tabHost = (DFragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab; tab fragments are placed in the realtabcontent view.
        tabHost.setup(this, getSupportFragmentManager(), R.id.id_activity_main_realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);

        // Each spec uses the title as tag and an empty Bundle as the fragment's arguments.
        for (int i = 0; i < tabTitles.length; i++) {
            Drawable icon = getResources().getDrawable(tabIcons[i]);
            //设置每个tab按钮的标题、图标和文字颜色，并指定对应的Fragment
            tabHost.addTab(tabHost.newTabSpec(tabTitles[i])//设置tag
                            .setIndicator(
                                createTabIndicator(tabTitles[i], icon, R.color.selector_color_tab_main)),//设置tab名称
                tabFragments[i],
                new Bundle());
        }
        // A missing "tab" entry gives a null tag here.
        if (savedState != null) tabHost.setCurrentTabByTag(savedState.getString("tab"));

        //延时检查更新
        sendTask("action_message", 177, 5000L, new Object[0]);

        // Second delayed message, sent 10000 ms after init: 209 shows the promotion.
        sendTask("action_message", 209, 10000L, new Object[0]);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public View createLayoutView() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected ViewGroup getContentContainer() {
        // The banner container, not the tab content, is given as the content container.
        return adContainer;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the tab tag so onSaveInstanceState and onRestoreInstanceState have a value even
        // without tabHost or a bundle.
        currentTabTag = tabHost.getCurrentTabTag();
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy.
        closeImportDescriptor();
        super.onDestroy();
    }

    private void closeImportDescriptor() {
        if (null != importDescriptor) {
            try {
                // A failure to close is only logged.
                importDescriptor.close();
            } catch (IOException e) {
                Logger.printException(e);
            }
        }
    }

    /**
     * Handles a picked file by stripping its extension for a display name, then passing either a
     * file path or a descriptor on. Example: a last path segment "movie.mp4" becomes "movie";
     * "clip.part.mkv" becomes "clip.part", since only the last dot is cut; a name without a dot is
     * kept whole.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches when every bit of IMPORT_LIVE_SOURCE is set in requestCode, as in both import
        // requests. Other bits in the code are ignored.
        if (Constants.RequestCode.IMPORT_LIVE_SOURCE == (Constants.RequestCode.IMPORT_LIVE_SOURCE & requestCode)) {

            // Only RESULT_OK is handled, and its Intent is read without a null check.
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String fileName = uri.getLastPathSegment();
                int dotIndex = fileName.lastIndexOf(".");

                if (dotIndex != -1) {
                    fileName = fileName.substring(0, dotIndex);
                }

                // A null or empty path falls through to opening the URI as a descriptor.
                String filePath = TextFormatter.getPathFromUri(getApplication(), uri);
                if (TextUtils.isEmpty(filePath)) {
                    //尝试通过FileDescriptor打开
                    FileDescriptor fd = null;
                    // The last import's descriptor is done with: its import holds the wait dialog
                    // until it has read the file.
                    closeImportDescriptor();
                    try {
                        // Opened read-only. On FileNotFoundException a toast is shown, fd stays
                        // null and no task is sent.
                        importDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                        fd = importDescriptor.getFileDescriptor();
                    } catch (FileNotFoundException e) {
                        Logger.printException(e);
                        ToastUtil.show(R.string.toast_error_open_file_get_fail);
                    }
                    if (null != fd) {
                        // Args: target content view id, the original request code, then 1 with a
                        // descriptor or 0 with a path, then that source, then the name without its
                        // extension.
                        sendTask("action_message", 17, 1, 49,
                                new Object[]{R.id.id_fragment_main_video_page_content, requestCode, 1, fd, fileName});
                    }
                } else {
                    sendTask("action_message", 17, 1, 49,
                            new Object[]{R.id.id_fragment_main_video_page_content, requestCode, 0, filePath, fileName});
                }
            }
        }
        // super runs for every result, import or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never closes the screen by itself. With no
        // back-press handler, or one whose isChecked is false, the exit dialog opens.
        if (!(null != getBackPressHandler() && getBackPressHandler().isChecked())) {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        // Inflated with no parent; the dialog hosts it.
        View exitLayout = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        final ViewGroup exitRootLayout = (ViewGroup) exitLayout.findViewById(R.id.id_exitdialog_root_layout);
        // The ad is loaded into the dialog's root layout only when isKaipingEnabled is true.
        if (AppConfig.isKaipingEnabled()) {
            showSplashAd(exitRootLayout);
        }
        // The "exit" tag is matched in onDialogResult. Button index 0 is the exit button.
        showAnchoredDialogAtTop(getString(R.string.dialog_title_tips), exitLayout, new String[]{getString(R.string
            .dialog_btn_info_exit), getString(R.string.dialog_btn_info_wait)}, "exit");
    }

    private void showSplashAd(final ViewGroup container) {
        new SplashAD(this, container, AppConfig.getGdtId(), AppConfig.getSplashId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
            }

            @Override
            public void onNoAD(AdError adError) {
            }

            @Override
            public void onADPresent() {
                // When the ad shows, the dialog container's height becomes 400 dp in pixels. The
                // other callbacks do nothing.
                container.getLayoutParams().height = DisplayMetricsConfig.dpToPx(getApplicationContext(), 400.0f);
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {
            }
        }, 3000);
    }

    @Override
    protected View getRootView() {
        return rootLayout;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (null != savedInstanceState) {
            currentTabTag = savedInstanceState.getString("tab");
        }

        // Reapplies either the bundle's tag or, with no bundle, the one kept in onPause.
        tabHost.setCurrentTabByTag(currentTabTag);

    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // A dialog cancel is passed to the live ImportVideoAutoFragment with 1 and the dialog;
        // nothing happens when there is no instance.
        if (null != ImportVideoAutoFragment.getInstance()) {
            ImportVideoAutoFragment.getInstance().getFragmentData(1, dialogInterface);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses tabHost's tag when the tab host exists, else the tag kept in onPause.
        outState.putString("tab", null != tabHost ? tabHost.getCurrentTabTag() : currentTabTag);
    }

    @Override
    public void onDialogResult(BaseDialog baseDialog, Object tag, Object result, int which) {
        // super handles the result first, for every tag.
        super.onDialogResult(baseDialog, tag, result, which);

        if ("exit".equals(tag)) {
            // Button 0 is the first button, the exit one.
            if (0 == which) {
                //退出
                finish();
            }
        }
    }

    @Override
    public void dispatchTask(Task task) {
        // Handles codes 145, 177 and 209 for action_message; super.dispatchTask then runs for
        // every task, handled or not.
        if ("action_message".equals(task.getAction())) {
            if (145 == task.getCode()) {
                //切换到资源页并传入分类
                int categoryId = (Integer) task.getArgs()[0];
                Bundle bundle = new Bundle();
                bundle.putInt("res_type", 0);
                bundle.putInt("category_id", categoryId);
                tabHost.switchToTab(1, "bundle", bundle);
            } else if (177 == task.getCode()) {
                //检查更新
                Beta.checkUpgrade(true, false);
            } else if (209 == task.getCode()) {
                // The promotion kept in the online parameters, while its daily count allows
                Notification notification = GsonHelper.getInstance().fromJsonClass(
                        OnlineParamCache.getInstance().getOnlineValue("notification", null, NOTIFICATION_TTL), Notification.class);
                // The notification object is passed as the dialog's tag, with cancel and sure as
                // its two buttons.
                if (null != notification && notification.isShow()) {
                    showDialog(notification.getTitle(), notification.getMessage(), new String[]{
                            getString(R.string.dialog_btn_info_cancel), getString(R.string.dialog_btn_info_sure)}, notification);
                }
            }
        }
        super.dispatchTask(task);
    }


}
