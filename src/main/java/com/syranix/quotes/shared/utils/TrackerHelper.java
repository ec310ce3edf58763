/*
 * Process-wide singleton around the analytics instance and a tracker configured from an XML
 * resource. QuotesApp stores it, and Event sends hits through the tracker it returns.
 */
package com.syranix.quotes.shared.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app's analytics instance and its one tracker, configured from an XML resource.
 */
public class TrackerHelper {

    private static TrackerHelper mInstance;

    private GoogleAnalytics mAnalytics;
    private Tracker mTracker;

    private TrackerHelper(Context context, int xmlResId) {
        mAnalytics = GoogleAnalytics.getInstance(context);
        mTracker = mAnalytics.newTracker(xmlResId);
    }

    public static TrackerHelper getInstance(Context context, int xmlResId) {
        // xmlResId is used only on the first call; later calls return that first tracker whatever
        // id they pass.
        if (mInstance == null)
            mInstance = new TrackerHelper(context, xmlResId);
        return mInstance;
    }

    public Tracker getTracker() {
        return mTracker;
    }

    public GoogleAnalytics getAnalytics() {
        return mAnalytics;
    }
}
