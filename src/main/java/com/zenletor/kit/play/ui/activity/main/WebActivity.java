/*
 * Shows the page at the URL passed in the launching intent inside an AgentWeb view, and casts
 * whichever video element is playing there to a device found by ProjectScreenDialog. After each
 * page finishes loading, three JS functions (pause, play and getPlayUrl) are defined in the page.
 * Tapping the floating button calls getPlayUrl, which reports the video source back through the
 * videohandler bridge, and that opens the cast dialog. Cast results arrive in onEvent, which
 * pauses or resumes the page video so only one player runs. Discovery starts with the page and
 * stops in onDestroy.
 */
package com.zenletor.kit.play.ui.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.ui.activity.common.TBoboTitleBaseActivity;
import com.zenletor.kit.play.ui.dialog.ProjectScreenDialog;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.ChromeClientCallbackManager;

import org.dorlerio.android.dialog.BaseDialog;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.ixrotor.android.kit.playback.Transport;
import org.ixrotor.util.Logger;

/**
 * Hosts a web page and lets the user cast the video playing in it. Helper JS functions are
 * injected after each page load, and cast state comes back through onEvent.
 */
public class WebActivity extends TBoboTitleBaseActivity implements View.OnClickListener, ChromeClientCallbackManager.ReceivedTitleCallback {
    private      FrameLayout webRoot;
    private      FloatingActionButton airplayFab;
    private      FrameLayout bannerContainer;
    private AgentWeb agentWeb;
    /**
     * Source of the video last handed to the cast dialog. onEvent drops any event whose Uri string
     * differs from it, so results for an earlier cast are ignored.
     */
    private String currentUrl;
    /**
     * False from page start until the helper functions are injected. onClick checks it so
     * getPlayUrl is not called on a page that lacks it.
     */
    private boolean pageLoaded;
    private ProjectScreenDialog castController;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView webView, String url) {
            Logger.print("WebActivity:url=" + url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // A new document drops the functions defined on the previous one, so the cast button
            // is blocked until onPageFinished defines them again.
            pageLoaded = false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            injectPauseScript();
            injectPlayScript();
            injectGetPlayUrlScript();
            // Set only after the three loadUrl calls are issued, so a click from here on finds
            // getPlayUrl in place.
            pageLoaded = true;
        }
    };

    /**
     * Bridge object registered as videohandler. The injected getPlayUrl calls onGetPlayUrl with
     * either a video source or the literal string "null".
     */
    class VideoHandler {
        @JavascriptInterface
        public void onGetPlayUrl(final String url) {
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                // JavascriptInterface methods run on a WebView background thread, so the dialog
                // and currentUrl are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        castController.setFileUri(url);
                        castController.show(WebActivity.this);
                        currentUrl = url;
                    }
                });
            } else {
                // Reached when getPlayUrl found no unpaused video and passed "null".
                ToastUtil.show("请先点击需要播放的视频哦~");
            }
            Logger.print("=url=" + url);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState) {
        setLeftButton(R.drawable.ic_back, View.VISIBLE);
        webRoot = optView(webRoot, R.id.id_activity_web_root_layout);
        airplayFab = optView(airplayFab, R.id.id_activity_web_airplay_fab);
        bannerContainer = optView(bannerContainer, R.id.id_ads_bannerContainer);
        airplayFab.setOnClickListener(this);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // The error_no_url tag is answered in onDialogResult, which finishes on button 0.
            // agentWeb and castController stay null on this path, hence the null checks in the
            // lifecycle methods.
            showDialog("重要提醒", "当前网络地址不存在", new String[]{"退出重试"}, "error_no_url");
        } else {
            // Registers the bridge under videohandler, the name the injected script calls as
            // window.videohandler. It also installs webViewClient, so every load re-injects the
            // helpers.
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(webRoot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .defaultProgressBarColor()
                    .setReceivedTitleCallback(this)
                    .setWebViewClient(webViewClient)
                    .addJavascriptInterface("videohandler", new VideoHandler())
                    .createAgentWeb()
                    .ready()
                    .go(url);
            castController = new ProjectScreenDialog(this);
            // Device discovery runs for the life of the screen and is stopped in onDestroy.
            castController.startDiscovery();
        }
    }

    public static void start(boolean finishCurrent, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ActivityStack.getInstance().startActivityFromTop(WebActivity.class, finishCurrent, bundle);
    }

    private void injectPauseScript() {
        agentWeb.getWebCreator().get().loadUrl("javascript:function pause(){var video = document.getElementsByTagName(\"video\"); for(var i=0;i<video.length;i++){if(!video[i].paused){    video[i].pause();}}}");
    }

    private void injectPlayScript() {
        agentWeb.getWebCreator().get().loadUrl("javascript:function play(){var video = document.getElementsByTagName(\"video\"); for(var i=0;i<video.length;i++){if(video[i].paused){    video[i].play();}}}");
    }

    private void injectGetPlayUrlScript() {
        // Picks the first video element that is not paused. For example, with a paused clip at
        // index 0 and a playing one at index 1, it reports the second clip's currentSrc. If no
        // video is playing, it reports "null".
        agentWeb.getWebCreator().get().loadUrl("javascript:function getPlayUrl(){var video = document.getElementsByTagName(\"video\"); var url = \"null\";for(var i=0;i<video.length;i++){if(!video[i].paused){    url = video[i].currentSrc;   break;}}window.videohandler.onGetPlayUrl(url);}");
    }

    private void pauseVideo() {
        // Calls the page-level pause defined by injectPauseScript. Until onPageFinished has run on
        // the current page, that function does not exist.
        agentWeb.getWebCreator().get().loadUrl("javascript:pause()");
    }

    private void playVideo() {
        agentWeb.getWebCreator().get().loadUrl("javascript:play()");
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        setTitleText(title);
    }

    @Override
    public void onDialogResult(BaseDialog baseDialog, Object tag, Object result, int which) {
        super.onDialogResult(baseDialog, tag, result, which);
        // Finishes for the missing-url dialog's only button (0).
        if ("error_no_url".equals(tag) && 0 == which) {
            finish();
        }
    }


    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    protected void onExitClicked() {
        // Stops device playback through the dialog's Transport, skipped when the dialog returns
        // none.
        Transport controller = castController.getCastController();
        if (null != controller) {
            controller.stop(null);
        }
    }

    @Override
    public void onEvent(int code, int status, Object subject, String hint) {
        // Per the notes below: 10 is the cast result, 11 the exit-cast result, 30 the device
        // playback state. status 1 is success. subject is a Uri for 10 and 11, and Object[]{Uri,
        // position info} for 30.
        if (10 == code) {
            // 投屏结果
            if (!((Uri) subject).toString().equals(currentUrl)) {
                return;
            }
            if (1 == status) {
                // On a successful cast, the page video is paused so only the device plays, and the
                // exit button is shown.
                pauseVideo();
                showExitButton();
            } else {
                ToastUtil.show("投屏失败~");
            }
        } else if (11 == code) {
            // 退出投屏结果
            if (!((Uri) subject).toString().equals(currentUrl)) {
                return;
            }
            if (1 == status) {
                // When the exit succeeds, the button is hidden and the page video resumes through
                // the injected play.
                hideExitButton();
                playVideo();
            } else {
                ToastUtil.show("退出投屏失败~");
            }
        } else if (30 == code) {
            // 投屏设备的播放状态
            if (1 == status) {
                Object[] array = (Object[]) subject;
                Uri uri = (Uri) array[0];
                TransportInfo transportInfo = (TransportInfo) array[1];
                if (!uri.toString().equals(currentUrl)) {
                    return;
                }
                // While the device reports PLAYING, the page is kept paused. STOPPED runs the same
                // stop path as the exit button and hides it. Other states change nothing.
                if (TransportState.PLAYING == transportInfo.getCurrentTransportState()) {
                    pauseVideo();
                } else if (TransportState.STOPPED == transportInfo.getCurrentTransportState()) {
                    onExitClicked();
                    hideExitButton();
                }
            }
        }
    }

    @Override
    protected ViewGroup getContentContainer() {
        return bannerContainer;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (R.id.id_activity_web_airplay_fab == viewId) {
            if (pageLoaded) {
                // The answer comes back asynchronously through VideoHandler.onGetPlayUrl, not as a
                // return value here.
                agentWeb.getWebCreator().get().loadUrl("javascript:getPlayUrl()");
            } else {
                ToastUtil.show("不要着急哦，网页还未加载完~");
            }
        }
    }

    @Override
    protected void onDestroy() {
        if(null!=agentWeb){
            agentWeb.getWebLifeCycle().onDestroy();
        }
        if (null != castController) {
            castController.stopDiscovery();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, for example for back navigation within the page history.
        // The activity handles the key only when AgentWeb declines it.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Forwarded to AgentWeb's lifecycle helper so the WebView pauses and resumes along with
        // the activity.
        if(null!=agentWeb)
            agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(null!=agentWeb)
            agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

}
