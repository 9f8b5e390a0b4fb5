package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the AgentWeb library (com.just.agentweb), which no registry serves, under the
 * names WebActivity calls: a web page in an
 * android.webkit.WebView (AgentWeb). a(activity) starts the builder: a(parent, params) sets the
 * parent, a() the default progress bar, a() its default colour, a(titleCallback), a(client),
 * a(name, object) a JavaScript interface, b() builds, a() readies and a(url) loads the page. Then
 * e().b() is the WebView, c() its life cycle (a() resume, b() pause, c() destroy) and a(key, event)
 * goes back in the page history on the back key.
 */
public class a_2 {
    private final WebView webView;

    private a_2(WebView webView) {
        this.webView = webView;
    }

    public static Builder a(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator e() {
        return new WebCreator();
    }

    public LifeCycle c() {
        return new LifeCycle();
    }

    public boolean a(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public class WebCreator {
        public WebView b() {
            return webView;
        }
    }

    public class LifeCycle {
        public void a() {
            webView.onResume();
        }

        public void b() {
            webView.onPause();
        }

        public void c() {
            webView.stopLoading();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    public static class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder a(ViewGroup parent, ViewGroup.LayoutParams params) {
            return new IndicatorBuilder(activity, parent, params);
        }
    }

    public static class IndicatorBuilder {
        final CommonBuilder common;

        IndicatorBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams params) {
            common = new CommonBuilder(activity, parent, params);
        }

        /**
         * A thin progress bar over the top of the page.
         */
        public CommonBuilder a() {
            common.progressBar = new ProgressBar(common.activity, null, android.R.attr.progressBarStyleHorizontal);
            return common;
        }
    }

    public static class CommonBuilder {
        final Activity activity;
        final ViewGroup parent;
        final ViewGroup.LayoutParams params;
        ProgressBar progressBar;
        private k.b_2 titleCallback;
        private WebViewClient client;
        private final Map<String, Object> interfaces = new LinkedHashMap<String, Object>();

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams params) {
            this.activity = activity;
            this.parent = parent;
            this.params = params;
        }

        /**
         * The progress bar keeps the platform's colour.
         */
        public CommonBuilder a() {
            return this;
        }

        public CommonBuilder a(k.b_2 titleCallback) {
            this.titleCallback = titleCallback;
            return this;
        }

        public CommonBuilder a(WebViewClient client) {
            this.client = client;
            return this;
        }

        public CommonBuilder a(String name, Object object) {
            interfaces.put(name, object);
            return this;
        }

        public PreAgentWeb b() {
            final WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            if (client != null) {
                webView.setWebViewClient(client);
            }
            for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                        progressBar.setVisibility(newProgress >= 100 ? android.view.View.GONE : android.view.View.VISIBLE);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (titleCallback != null) {
                        titleCallback.a(view, title);
                    }
                }
            });
            parent.addView(webView, params);
            if (progressBar != null) {
                parent.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
            }
            return new PreAgentWeb(new a_2(webView));
        }
    }

    public static class PreAgentWeb {
        private final a_2 agentWeb;

        PreAgentWeb(a_2 agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb a() {
            return this;
        }

        public a_2 a(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
