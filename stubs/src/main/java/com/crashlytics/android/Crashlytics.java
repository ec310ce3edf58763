// Stand-in for Crashlytics (not served by any registry here): logs through android.util.Log and
// keeps the custom keys in a static map instead of sending reports.
package com.crashlytics.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /** The custom keys set so far, as text; they go with every logged exception. */
    public static final Map<String, String> KEYS = new HashMap<String, String>();

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal, keys " + KEYS, throwable);
    }

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
    }

    public static synchronized void setInt(String key, int value) {
        KEYS.put(key, String.valueOf(value));
    }

    public static synchronized void setBool(String key, boolean value) {
        KEYS.put(key, String.valueOf(value));
    }
}
