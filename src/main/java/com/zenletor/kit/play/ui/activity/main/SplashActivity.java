/*
 * Runs the launch screen: it asks for runtime permissions, then shows a first-run guide, a splash
 * ad, or goes on to MainActivity. initData clears hasPermission and calls checkPermissions, which
 * requests storage and phone permissions one at a time and stops at the first one not yet granted;
 * onRequestPermissionsResult reruns it after a grant or finishes on a refusal. When all are held,
 * initAppEngine starts the core library download if needed and posts an asychronized_init task.
 * onResume calls showGuideOrAd, which clears hasPermission as it runs, so the guide or ad is
 * chosen once per full permission pass. The ad path may first ask for location, and request code 6
 * leads back into loadSplashAd.
 */
package com.zenletor.kit.play.ui.activity.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletor.concurrent.ExecutorManager;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.permission.PermissionUtil;
import com.zenletor.kit.play.config.AppConfig;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.config.SystemSettings;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.ui.activity.common.TBoboBaseActivity;
import com.zenletor.kit.play.ui.lauchguide.GuideEnterItem;
import com.zenletor.kit.play.ui.lauchguide.GuideImageItem;
import com.zenletor.kit.play.ui.lauchguide.LaunchGuideView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import org.dorlerio.android.dialog.BaseDialog;
import org.ixrotor.media.android.bbcore.CoreLibLoader;
import org.ixrotor.util.FeatureFlags;

public class SplashActivity extends TBoboBaseActivity {

    /**
     * Parent that receives the full-screen guide view.
     */
    private ViewGroup    rootLayout;
    /**
     * Container the splash ad is drawn into.
     */
    private ViewGroup    adsRoot;
    /**
     * Text view that shows the ad's skip countdown.
     */
    private TextView     skipView;
    /**
     * Placeholder hidden with GONE when the guide shows and INVISIBLE when an ad appears.
     */
    private ImageView    splashHolder;
    /**
     * 标示权限是否已全部授权
     */
    private boolean      hasPermission;

    @Override
    public void initData(Bundle savedState) {
        super.initData(savedState);
        this.adsRoot = optView(adsRoot, R.id.id_activity_splash_ads_root_layout);
        this.skipView = optView(skipView, R.id.id_activity_splash_skip_view);
        this.splashHolder = optView(splashHolder, R.id.id_activity_splash_splash_holder);
        this.rootLayout = optView(rootLayout, R.id.id_activity_splash_root_layout);
        this.hasPermission = false;
        //先检查权限
        checkPermissions();
    }

    private void initAppEngine() {
        // The download starts only when the core library is not ready for the configured version.
        // The ABI string is "armeabi-v7a" only for buildType 2, otherwise null; the result
        // listener just returns true.
        if (!CoreLibLoader.isReady(BoboApplication.getInstance(), AppConfig.getCoreVersion())) {
            String appType = 2 == BoboApplication.getInstance().buildType ? "armeabi-v7a" : null;
            CoreLibLoader.startCoreDownload(BoboApplication.getInstance(),
                ExecutorManager.getInstance().getExecutor("main_process"),
                Constants.PathConfig.plugInDir,
                AppConfig.getCoreVersion(), AppConfig.getCoreLibUrl(),appType, new CoreLibLoader.OnResultListener() {
                    @Override
                    public boolean onResult(int errorCode) {
                        return true;
                    }
                });
        }
        // Posted whether or not a download was started, without waiting for it.
        sendTask("asychronized_init", 225, new Object[0]);
    }

    /**
     * 首次启动显示引导页，否则显示开屏广告或进入主界面
     */
    private void showGuideOrAd() {
        // Runs only after checkPermissions has set the flag.
        if (!hasPermission) return;
        // Clearing the flag means a later resume does not show the guide or ad again unless
        // checkPermissions sets it once more.
        hasPermission = false;
        int version = SystemSettings.getInt("guide_version", -1);
        // guide_version defaults to -1, so a missing value or any value below 1 shows the guide.
        // Example: missing gives -1, which shows the guide; 1 goes to the ad or to main.
        if (1 > version) {
            splashHolder.setVisibility(View.GONE);
            // 首次启动,显示引导页
            LaunchGuideView guideView = new LaunchGuideView(this);
            guideView.addItem(new GuideImageItem(this, R.drawable.bg_guide_1));
            guideView.addItem(new GuideImageItem(this, R.drawable.bg_guide_2));
            guideView.addItem(new GuideImageItem(this, R.drawable.bg_guide_3));
            guideView.addItem(new GuideEnterItem(this,  R.drawable.bg_guide_4));
            guideView.build();
            rootLayout.addView(guideView.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            if (AppConfig.isKaipingEnabled()) {
                // The ad path also needs to know whether runtime permissions are required, which
                // decides if location is requested first.
                loadSplashAd(adsRoot, skipView, FeatureFlags.isRuntimePermissionRequired());
            } else {
                jumpToMain();
            }
        }

    }

    /**
     * With request true, coarse and then fine location are checked under code 6. Any state other
     * than 1 returns here, and the flow resumes through code 6 in onRequestPermissionsResult or
     * through the "permission" dialog; both call back with request false, so location is not asked
     * for again.
     */
    private void loadSplashAd(ViewGroup adsContainer, final TextView skipContainer, boolean request) {
        if (request) {
            //需要动态授权时先申请定位权限
            int state = PermissionUtil.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION,
                "获得手机的粗略位置", 6);
            if (state != 1) return;
            state = PermissionUtil.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,
                "获得手机的粗略位置", 6);

            if (1 != state) return;
        }
        new SplashAD(this, adsContainer, skipContainer,
            AppConfig.getGdtId(), AppConfig.getSplashId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                // A dismissed ad opens main at once, while the no-ad case goes through
                // jumpToMain's delay.
                MainActivity.launch(true);
            }

            @Override
            public void onNoAD(AdError adError) {
                //快速跳过主页
                jumpToMain();
            }

            @Override
            public void onADPresent() {
                splashHolder.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (null != skipContainer) {
                    // Seconds are rounded to the nearest whole number. Example: 2600 ms gives 2.6,
                    // shown as 3; 2400 ms is shown as 2.
                    skipContainer.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
                }
            }

            @Override
            public void onADExposure() {
            }
        }, 3000);
    }

    /**
     * Without runtime permissions, the flag is set and init runs at once. Otherwise the order is
     * read storage (2), write storage (1), phone state (3), outgoing calls (4), and the chain
     * continues only while each check returns 1.
     */
    private void checkPermissions() {
        if (!FeatureFlags.isRuntimePermissionRequired()) {
            hasPermission = true;
            initAppEngine();
        } else {
            //参考onRequestPermissionResult结果进行结果处理
            int state = PermissionUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                "访问并使用本地存储", 2);
            if (state != 1) return;

            state = PermissionUtil.checkPermission(this, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE,
                "访问并使用本地存储", 1);
            if (state != 1) return;

            state = PermissionUtil.checkPermission(this, Manifest.permission.READ_PHONE_STATE,
                "查看手机状态", 3);
            if (state != 1) return;

            state = PermissionUtil.checkPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS,
                "查看手机状态", 4);

            if (state != 1) return;

            hasPermission = true;

            initAppEngine();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public View createLayoutView() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back, so the launch screen cannot be left with it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 1–4 come from checkPermissions, and only the first grant result is read. The rerun
        // starts again from read storage, so permissions already granted are passed again. Code 6
        // loads the ad whether or not location was granted.
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show("授权成功~");
                    //再执行一次，确保加载到授权的权限
                    checkPermissions();
                } else {
                    //权限请求被拒绝
                    ToastUtil.showLong("授权请求被拒绝，程序已退出~~如要继续使用该软件，请到设置中允许该软件使用必要权限~");
                    finish();
                }
                break;
            case 6:
                loadSplashAd(adsRoot, skipView, false);
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDialogResult(BaseDialog baseDialog, Object tag, Object result, int which) {
        super.onDialogResult(baseDialog, tag, result, which);
        //授权的应急处理
        if ("permission".equals(tag)) {
            // Refusing the permission dialog continues to the ad only for request code 6. Any
            // other request closes the screen.
            if (0 == which) {
                // Refusing with button 0 continues to the ad only when the result is a
                // PermissionRequest with code 6; any other result, null included, closes the
                // screen.
                if (null != result
                        && result instanceof PermissionUtil.PermissionRequest
                        && 6 == ((PermissionUtil.PermissionRequest) result).requestCode) {
                    //执行广告
                    loadSplashAd(adsRoot, skipView, false);
                } else {
                    //权限请求被拒绝
                    ToastUtil.show("授权请求被拒绝，程序已退出~");
                    finish();
                }
            }
        }
    }

    /**
     * 进入到主界面
     */
    private void jumpToMain() {
        // The delay in milliseconds is Constants.SplashConfig.mainScreenDelay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                MainActivity.launch(true);
            }
        }, Constants.SplashConfig.mainScreenDelay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but does something only when checkPermissions has set
        // hasPermission.
        showGuideOrAd();
    }
}
