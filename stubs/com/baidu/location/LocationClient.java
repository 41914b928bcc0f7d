// Stand-in for the Baidu location SDK's LocationClient: the device's last fix from LocationManager and Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    // The fix is read and delivered on the main looper; a stop() before then cancels it.
    public void start() {
        started = true;
        // Delivers one fix per start() and never repeats it, ignoring setScanSpan; the real client
        // keeps reporting at the set span unless once-location is on.
        handler.post(() -> {
            BDLocation location = locate();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (option.onceLocation) started = false;
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = lastFix(lm, LocationManager.GPS_PROVIDER);
        result.locType = 61;
        if (fix == null) {
            fix = lastFix(lm, LocationManager.NETWORK_PROVIDER);
            result.locType = 161;
        }
        if (fix == null) {
            result.locType = 62;
            return result;
        }
        // Device coordinates are passed through unconverted, while the real SDK returns them in
        // the coordinate type chosen with setCoorType.
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                result.city = found.get(0).getLocality();
                result.addrStr = found.get(0).getAddressLine(0);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    private static Location lastFix(LocationManager lm, String provider) {
        try {
            return lm == null ? null : lm.getLastKnownLocation(provider);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
