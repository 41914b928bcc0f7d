// Stand-in for the Baidu map SDK's MapView: a plain placeholder view holding one BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
    private final BaiduMap map = new BaiduMap();
    private boolean laidOut;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(60, 80, 60));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!laidOut) {
            laidOut = true;
            // Loaded fires once, posted after the first layout, rather than when map tiles finish
            // loading as in the real SDK.
            post(map::notifyLoaded);
        }
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
