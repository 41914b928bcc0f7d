/*
 * Small static helpers: decimal rounding, reading a manifest meta-data value as text, and checking
 * a set of runtime permissions.
 */
package com.melrerio.net.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PublicUtil {
    public static double round(double value, int places) {
        // round(3.14159, 2) gives a factor of 100; Math.round(314.159) is 314, so the result is
        // 3.14. A negative places value rounds to tens: round(1234, -1) gives 1230.
        double factor = Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }

    public static String metadata(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or a missing key both give an empty string, as does an
            // unknown package.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isGranted(Activity activity, String[] permissions) {
        // An empty array answers true; the first permission that is not granted ends the check
        // with false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
