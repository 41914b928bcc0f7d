/*
 * Reads server-driven settings from the preference store: config strings keyed by each constant's
 * enum name, a payment flag, and per-feature switches stored under feature_ plus the name.
 */
package com.melrerio.net;

import com.melrerio.net.constants.FeatureEnum;
import com.melrerio.net.constants.SysConfigEnum;
import com.melrerio.net.util.SharePreferenceUtils;

// Cached server state; with nothing cached: no config, payment needed, no feature usable.
public class CacheUtils {
    public static String getConfig(SysConfigEnum key) {
        return (String) SharePreferenceUtils.get(key.name(), "");
    }

    public static boolean isNeedPay() {
        return (Boolean) SharePreferenceUtils.get("needPay", true);
    }

    public static boolean canUse(FeatureEnum feature) {
        // For MAP_VR the key read is feature_MAP_VR.
        return (Boolean) SharePreferenceUtils.get("feature_" + feature.name(), false);
    }
}
