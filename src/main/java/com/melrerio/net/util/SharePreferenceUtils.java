/*
 * Thin wrapper over one private SharedPreferences file named after the package, holding only
 * String and Boolean values. init must run first, as BaseApplication does.
 */
package com.melrerio.net.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The file name is the package name plus _preferences, the same file the platform's
        // default preferences use.
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    // Typed by def; answers def when not initialised or stored under another type.
    public static Object get(String key, Object def) {
        if (prefs == null) {
            return def;
        }
        try {
            // A default of any other type, or null, skips both branches and is returned as is.
            if (def instanceof String) {
                return prefs.getString(key, (String) def);
            } else if (def instanceof Boolean) {
                return prefs.getBoolean(key, (Boolean) def);
            }
        } catch (ClassCastException ignored) {
        }
        return def;
    }

    public static void put(String key, Object value) {
        // Needs init to have run first, because prefs is used here without a check.
        SharedPreferences.Editor editor = prefs.edit();
        // Values other than String or Boolean write nothing, but apply still runs.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        // apply writes to disk in the background; get sees the new value at once.
        editor.apply();
    }
}
