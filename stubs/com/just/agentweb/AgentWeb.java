// Stand-in for the AgentWeb library under the names BaiduPanoramaActivity calls: one real WebView.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    private final WebView webView;

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder s(Activity activity) {
        return new Builder(activity);
    }

    public WebView m() {
        return webView;
    }

    public AgentWeb n() {
        return this;
    }

    public WebView a() {
        return webView;
    }

    public void d() {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder K(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }

    public static class c_2 {
        private final Builder builder;
        private WebViewClient client;
        private com.just.agentweb.a settings;

        c_2(Builder builder) {
            this.builder = builder;
        }

        public void d(z0 client) {
            this.client = client;
        }

        /**
         * The security type is dropped, so no check follows from it, whereas AgentWeb keeps the
         * type it is given for its checks on the page's JavaScript interfaces.
         */
        public void c(SecurityType type) {
        }

        public void b(com.just.agentweb.a settings) {
            this.settings = settings;
        }

        public f a() {
            return new f(this);
        }
    }

    public static class f {
        private final c_2 setup;

        f(c_2 setup) {
            this.setup = setup;
        }

        public void b() {
        }

        public AgentWeb a(String url) {
            WebView view = new WebView(setup.builder.activity);
            setup.builder.parent.addView(view, setup.builder.params);
            AgentWeb agentWeb = new AgentWeb(view);
            if (setup.settings != null) setup.settings.g(agentWeb);
            if (setup.client != null) view.setWebViewClient(setup.client);
            view.loadUrl(url);
            return agentWeb;
        }
    }
}
