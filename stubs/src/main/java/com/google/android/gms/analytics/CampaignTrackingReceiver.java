// Stand-in for Google Play Services analytics (not served by any registry here): logs the install
// referrer it is handed.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("CampaignTracking", "Install referrer: " + intent.getStringExtra("referrer"));
    }
}
