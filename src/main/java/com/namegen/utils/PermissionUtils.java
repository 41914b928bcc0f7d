/*
 * Checks and requests the two location permissions, with missing as the shared check behind every
 * entry point. init must run first for runWhenReady, which otherwise never runs its task.
 * requestPermission calls onGranted at once when nothing is missing and otherwise asks through
 * RxPermissions. recheckPermission asks the platform directly for only the missing ones and leaves
 * the answer to the Activity.
 */
package com.namegen.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Callers can pass this to recheckPermission, which hands it to
     * ActivityCompat.requestPermissions so the Activity's result callback can recognise the
     * request.
     */
    public static final int REQUEST_CODE = 1024;
    /**
     * Holds the application context, so the static field never keeps an Activity.
     */
    private static Context appContext;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * No-op callback for callers that only want the request made.
     */
    public static class DefaultPermissionCallback implements PermissionCallback {
        @Override
        public void onGranted() {
        }

        @Override
        public void onDenied() {
        }
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String[] defaultPermissions() {
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Runs the task only when the app already holds defaultPermissions(); never asks.
    public static void runWhenReady(Runnable task) {
        // A null appContext counts as not ready, the same as a missing permission.
        if (appContext != null && missing(appContext, defaultPermissions()).isEmpty()) {
            task.run();
        }
    }

    public static void requestPermission(Fragment fragment, String[] permissions, int requestCode, PermissionCallback callback) {
        // When nothing is missing, the callback runs synchronously and no prompt appears.
        if (missing(fragment.requireContext(), permissions).isEmpty()) {
            callback.onGranted();
            return;
        }
        // request emits one Boolean that is true only when every listed permission was granted, so
        // a partial grant reports onDenied.
        new RxPermissions(fragment).request(permissions).subscribe(granted -> {
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        });
    }

    public static void recheckPermission(Context context, int requestCode) {
        List<String> missing = missing(context, defaultPermissions());
        // A context that is not an Activity cannot show the prompt, so it gets no request.
        if (!missing.isEmpty() && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Keeps the input order; an empty array gives an empty list, which callers read as all
     * granted.
     */
    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
