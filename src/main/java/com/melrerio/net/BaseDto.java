package com.melrerio.net;

import android.content.Context;
import android.content.pm.PackageManager;

public class BaseDto {
    public String application;
    public String appPackage;
    public String appMarket;
    public int appVersionCode;

    @SuppressWarnings("deprecation")
    public BaseDto() {
        // Before HttpUtils.init has run, the context is null and every field keeps its null or
        // zero default.
        Context c = HttpUtils.context;
        if (c == null) {
            return;
        }
        appPackage = c.getPackageName();
        // A lookup that throws stops at that step: appPackage is already set, and the later fields
        // keep their defaults.
        try {
            PackageManager pm = c.getPackageManager();
            application = String.valueOf(pm.getApplicationLabel(c.getApplicationInfo()));
            appVersionCode = pm.getPackageInfo(appPackage, 0).versionCode;
            appMarket = pm.getInstallerPackageName(appPackage);
        } catch (Exception ignored) {
        }
    }
}
