/*
 * Shared setup for the Robolectric tests. It keeps one stub server per JVM and sets system
 * properties that send the app's API base and its plain HTTP traffic to that server. It also gives
 * the tests a fresh AppConfig on every call and a helper that gathers visible texts.
 */
package com.melrerio.zhytjj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yingyongduoduo.ad.bean.ConfigBean;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.List;

import stubserver.StubServer;

/** Starts the stub server once and points the app at it, as the README's start does. */
public class TestEnv {
    /**
     * Stays zero until the first up() call and is nonzero afterwards, which is what keeps the
     * server and properties from being set up twice.
     */
    public static int port;

    public static synchronized void up() throws Exception {
        if (port == 0) {
            port = StubServer.start(0).getAddress().getPort();
            System.setProperty("melrerio.api.url", "http://localhost:" + port + "/api");
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        // Rebuilt on every call, so URLs that a test changed do not leak into the next test.
        AppConfig.configBean = new ConfigBean();
        // The three %s take the page number, query and region, in that order.
        AppConfig.configBean.llqsearchurl = "http://localhost:" + port + "/place/v3/region?page_num=%s&query=%s&region=%s&page_size=4";
        AppConfig.configBean.starturl = "http://localhost:" + port + "/place_abroad/v1/suggestion?query=%s&region=全球&output=json";
    }

    /** The texts of the visible TextViews under a view, in drawing order. */
    public static void texts(View view, List<String> out) {
        // A view that is not VISIBLE ends the walk there, so nothing under it is collected;
        // TextViews with empty text are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
