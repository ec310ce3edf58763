// Stand-in for Google Play Services analytics (not served by any registry here): hands out
// trackers that keep their hits and logs the activity reports.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(int configResId) {
        Log.i(TAG, "newTracker(" + configResId + ")");
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
        Log.i(TAG, "Activity start: " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i(TAG, "Activity stop: " + activity.getClass().getName());
    }
}
