package com.just.agentweb;

import android.webkit.WebView;

/**
 * Replacement for the AgentWeb library (com.just.agentweb), which no registry serves, under the
 * names WebActivity calls: the chrome callbacks
 * (ChromeClientCallbackManager).
 */
public class k {
    /**
     * The listener of a page's title (ReceivedTitleCallback): a(view, title).
     */
    public interface b_2 {
        void a(WebView view, String title);
    }
}
