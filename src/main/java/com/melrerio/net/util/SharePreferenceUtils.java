package com.melrerio.net.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    // Typed by def; answers def when not initialised or stored under another type.
    public static Object get(String key, Object def) {
        if (prefs == null) {
            return def;
        }
        try {
            if (def instanceof String) {
                return prefs.getString(key, (String) def);
            } else if (def instanceof Boolean) {
                return prefs.getBoolean(key, (Boolean) def);
            } else if (def instanceof Integer) {
                return prefs.getInt(key, (Integer) def);
            } else if (def instanceof Long) {
                return prefs.getLong(key, (Long) def);
            } else if (def instanceof Float) {
                return prefs.getFloat(key, (Float) def);
            }
        } catch (ClassCastException ignored) {
        }
        return def;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        editor.apply();
    }
}
