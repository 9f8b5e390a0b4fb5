/*
 * Shows a help page bundled in the app assets in a WebView with JavaScript on, and exposes an
 * androidjs bridge so the page can trigger native actions. Through the bridge the page can offer
 * to open a chat contact or copy its number, open float-window settings, and, where isXiaomi is
 * true, open a system app-list screen. Download links are handed to whatever app handles
 * ACTION_VIEW, and a console error about goback closes the screen. A progress bar tracks loading
 * and disappears at 100.
 */
package com.zenletor.kit.play.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.store.DeviceInfo;
import com.zenletor.kit.play.util.MiuiHelper;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.inter.NotConfuseInterface;
import com.zenletor.kit.play.ui.activity.common.TBoboTitleBaseActivity;
import com.zenletor.kit.play.ui.view.dialog.DialogHelper;

import org.ixrotor.util.Logger;

public class HelpActivity extends TBoboTitleBaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        // 页面脚本报 goback 未定义时关闭当前页面
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // A page error mentioning that goback is not defined is treated as the close signal:
            // the activity finishes and the message is marked handled.
            if (consoleMessage.message() != null && consoleMessage.message().contains("goback is not defined")) {
                finish();
                return true;
            }
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            int max = 100;
            // At 100 the bar is hidden, but it is still updated to the final value.
            if (progress == max) {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(progress);
            super.onProgressChanged(view, progress);
        }
    };
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Any download link is handed to another app through ACTION_VIEW instead of being
            // fetched here.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_help_layout;
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState) {
        setTitleText("帮助");
        setLeftButton(R.drawable.ic_back, View.VISIBLE);
        setupWebView();

    }

    public static void start(boolean finishCurrent) {
        ActivityStack.getInstance().startActivityFromTop(HelpActivity.class, finishCurrent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        progressBar = optView(progressBar, R.id.progress);
        // The range 0 to 100 matches the progress values WebChromeClient reports.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        webView = (WebView) findViewById(R.id.webView);
        webView.setHorizontalScrollBarEnabled(false);
        //不显示垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollContainer(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        //设置滚动条的样式
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //设置支持javascript脚本
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置可以支持缩放(若为true,则会同时启用setDisplayZoomControls,显示控制按钮)
        settings.setBuiltInZoomControls(false);
        //设置插件
        settings.setPluginState(WebSettings.PluginState.ON);
        //渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //开启 database storage API 功能
        settings.setDatabaseEnabled(true);
        //开启 Application Caches 功能
        settings.setAppCacheEnabled(true);
        //设置是否使用其宽视图port
        settings.setUseWideViewPort(true);
        //设置是否可打开多窗口
        settings.setSupportMultipleWindows(true);
        //设置是否可以自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //此方法用于判断是否启动图片加载功能
        settings.setLoadsImagesAutomatically(true);
        settings.setLightTouchEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //       缓存模式如下：
        //       LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //	     LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //	     LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //	     LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The clients and the bridge are set before loadUrl, so the first load already sees them.
        // The cache mode in effect then is LOAD_DEFAULT, from the later of the two setCacheMode
        // calls.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);
        // The page reaches the bridge as window.androidjs and can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "androidjs");
        StringBuffer buffer = new StringBuffer("file:///android_asset/");
        buffer.append(BoboApplication.getInstance().getResources().getString(R.string.help_file));
        webView.loadUrl(buffer.toString());
    }

    /**
     * Holds the number from the last handle_qq_click. The list dialog's callback receives only a
     * position and a tag, so it reads the number from here.
     */
    class InJavaScriptLocalObj implements NotConfuseInterface, DialogHelper.DialogItemListener {
        String qq;

        @JavascriptInterface
        public void handle_qq_click(String qq) {
            this.qq = qq;
            // Shows two items, jump at position 0 and copy at position 1, with the tag qq that
            // onClickItem filters on.
            DialogHelper.showSimpleList(new String[]{"跳转到QQ", "复制"}, "取消", this, "qq", -1);
        }

        @JavascriptInterface
        public void jump_float_miui() {
            MiuiHelper.openFloatWindowSettings();
        }

        @JavascriptInterface
        public void jump_shenyin_miui() {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            // On any other device this call does nothing.
            if (deviceInfo.isXiaomi()) {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets the system screen open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(new Bundle());
                intent.setAction("miui.intent.action.POWER_HIDE_MODE_APP_LIST");
                startActivity(intent);
            }
        }

        @Override
        public void onClickItem(View view, int position, Object tag) {
            if ("qq".equals(tag)) {
                if (position == 0) {
                    // startActivity throws when no installed app handles the chat link. The catch
                    // logs the error and shows a toast instead.
                    try {
                        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.printException(e);
                        ToastUtil.show("打开QQ失败，可能原因：没有安装手机QQ软件~");
                    }
                } else if (1 == position) {
                    // Copies the stored number to the clipboard as plain text labelled qq.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("qq", qq));
                    ToastUtil.showWithDuration("QQ复制成功~", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

}
