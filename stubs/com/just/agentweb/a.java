// Stand-in for AgentWeb's settings class (obfuscated name "a"): a hook run on the new WebView.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class a {
    private WebView webView;

    protected void g(AgentWeb agentWeb) {
    }

    public void c(WebView webView) {
        this.webView = webView;
    }

    public WebSettings d() {
        return webView.getSettings();
    }
}
