package com.just.agentweb;

import android.webkit.WebView;

/**
 * Replacement for the AgentWeb library (com.just.agentweb), which no registry serves, under the
 * names WebActivity calls: the chrome callbacks.
 */
public class ChromeClientCallbackManager {
    /**
     * The listener of a page's title.
     */
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
