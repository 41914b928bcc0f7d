/*
 * A WebView subclass that, on API 21 and 22 only, is built on a context created from an empty
 * Configuration. Every constructor applies the same fixed settings through init. These settings
 * enable JavaScript and DOM storage, load images, use the wide viewport in overview mode, bypass
 * the cache and send a mobile browser user agent. A touch listener swallows any press that follows
 * the previous press within 300 ms. A plain WebViewClient keeps page navigation inside the view.
 */
package com.melrerio.zhytjj.bean;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(getFixedContext(context));
        init();
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        init();
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
        init();
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
        init();
    }


    /**
     * Static so it can run before super() in the constructors. The check covers API 21 inclusive
     * to 23 exclusive; on every other version the caller's context is used unchanged.
     */
    public static Context getFixedContext(Context context) {
        Context fixedContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fixedContext = context.createConfigurationContext(new Configuration());
        }
        return fixedContext;
    }

    private void  init() {
        WebSettings settings = getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //支持自动加载图片
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1 Edg/96.0.4664.110");

        // 拦截间隔小于300ms的连续按下
        setOnTouchListener(new View.OnTouchListener() {
            // Starts at 0, so the first press always passes, since its interval equals the whole
            // epoch time.
            private long lastDownTime;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long now = System.currentTimeMillis();
                    long interval = now - lastDownTime;
                    // Updated even when a press is blocked, so a rapid series stays blocked until
                    // there is a gap of 300 ms or more. For example, presses at 0, 200 and 450 ms:
                    // both the 200 ms press and the 450 ms press (interval 250) are blocked.
                    lastDownTime = now;
                    if (interval < 300) {
                        System.out.println("------ontouch intercept");
                        // Only the DOWN is consumed. The gesture's later MOVE and UP events return
                        // false and still reach the WebView.
                        return true;
                    }
                }
                return false;
            }
        });
        // A default WebViewClient makes the view load URLs itself instead of handing them to an
        // external browser.
        setWebViewClient(new WebViewClient());

    }

}
