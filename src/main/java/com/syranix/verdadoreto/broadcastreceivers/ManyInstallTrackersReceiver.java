/*
 * Hands each install-referrer broadcast to two consumers. The Google Analytics campaign receiver
 * gets the original intent. InstallReferrerReceiver then gets a copy that AppInviteReferral has
 * filled in with the Play Store referrer, so a single registered receiver feeds both.
 */
package com.syranix.verdadoreto.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.appinvite.AppInviteReferral;

/**
 * Forwards the install referrer broadcast to several install trackers.
 */

public class ManyInstallTrackersReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Forward to the Google Analytics campaign tracking receiver.
        CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
        campaignTrackingReceiver.onReceive(context, intent);

        Log.i("AppInvitesGoogle", "ManyInstallTrackersReceiver() calling InstallReferrerReceiver");
        InstallReferrerReceiver installReferrerReceiver = new InstallReferrerReceiver();

        // The copy keeps the original action, which InstallReferrerReceiver checks before it
        // stores the invitation id.
        Intent trickedIntent = AppInviteReferral.addPlayStoreReferrerToIntent(intent, new Intent(intent));

        installReferrerReceiver.onReceive(context, trickedIntent);
    }
}
