/*
 * Process-wide setup that runs once before any screen. The preference store, the HTTP layer and
 * PermissionUtils each receive the application here, and the map SDK's coordinate type is set.
 */
package com.melrerio.zhytjj;

import android.app.Application;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.melrerio.net.HttpUtils;
import com.melrerio.net.util.SharePreferenceUtils;
import com.melrerio.zhytjj.bean.PoiBean;
import com.namegen.utils.PermissionUtils;

public class BaseApplication extends Application {
    // The shared current position: BaiduMapFragment fills it, the other screens read it.
    public static PoiBean myLocation = new PoiBean();

    @Override
    public void onCreate() {
        super.onCreate();
        // The preference store is ready from here on, so later calls to get no longer fall back to
        // their defaults.
        SharePreferenceUtils.init(this);
        HttpUtils.init(this);
        PermissionUtils.init(this);
        // The fragments ask their fixes in bd09ll.
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }
}
