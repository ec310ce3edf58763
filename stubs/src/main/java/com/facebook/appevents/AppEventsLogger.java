// Stand-in for the Facebook SDK app events (a sign-in service's SDK, not reachable here): logs the
// events through android.util.Log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String mSource;

    private AppEventsLogger(Context context) {
        mSource = context.getClass().getSimpleName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, double valueToSum) {
        logEvent(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        // Only writes the event to the log; the real SDK logger records it and sends it to
        // Facebook's servers.
        Log.i(TAG, mSource + ": " + eventName + " " + valueToSum + " " + parameters);
    }

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp " + context.getClass().getSimpleName());
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivateApp " + context.getClass().getSimpleName());
    }
}
