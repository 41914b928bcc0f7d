/*
 * Reports whether the GPS location provider is enabled, counting a missing LocationManager as off.
 */
package com.namegen.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtils {
    public static boolean isGpsOn(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
