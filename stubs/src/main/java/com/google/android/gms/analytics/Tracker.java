// Stand-in for Google Play Services analytics (not served by any registry here): keeps and logs
// the hits instead of sending them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    /** Every hit sent by any tracker, in order, with the tracker's fields merged in. */
    public static final List<Map<String, String>> SENT_HITS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> mFields = new HashMap<String, String>();

    Tracker() {
    }

    /** The field goes with every later hit of this tracker. */
    public void set(String key, String value) {
        mFields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(mFields);
        sent.putAll(hit);
        SENT_HITS.add(sent);
        Log.i(TAG, "Hit " + sent);
    }
}
