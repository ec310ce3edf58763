package com.syranix.verdadoreto.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.syranix.verdadoreto.app.StandAloneApp;
import com.google.android.gms.appinvite.AppInviteReferral;

/**
 * Keeps the invitation id from a Play Store install referrer in the app preferences until
 * deleteAppInviteIdParam removes it.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    private static final String REFERRER_INVITATION_ID = "invitation_id";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle extras = intent.getExtras();
            // Force lazy loading of the extras so that class loading problems
            // surface here instead of later.
            if (extras != null) {
                extras.containsKey(null);
            }
        } catch (Exception e) {
            // The extras could not be read (e.g. a class is missing); ignore this broadcast.
            return;
        }

        // Store in SharedPreferences so we can get at it later
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            // Only the Play Store referrer action is handled; other actions are ignored.
            Log.i("AppInvitesGoogle", "InstallReferrerReceiver() dentro de IF que viene de PlayStore");
            storeAppInviteIdParam(intent);
        }
    }

    /**
     * Tomamos la API de AppInviteReferral para que extraiga el InvitationId del Intent,
     * y lo guardamos en las preferencias.
     */
    public static void storeAppInviteIdParam(Intent intent) {

        String invitationId = AppInviteReferral.getInvitationId(intent);
        Log.i("AppInvitesGoogle", "InstallReferrerReceiver(), storeAppInviteIdParam() invitationId=" + invitationId);
        // A missing or empty id is not stored, so any id saved earlier stays in place.
        if (invitationId != null && !invitationId.equals("")) {
            SharedPreferences storage = StandAloneApp.getInstance().getPreferences();

            SharedPreferences.Editor editor = storage.edit();
            editor.putString(REFERRER_INVITATION_ID, invitationId);
            editor.commit();
        }
    }

    public static String getAppInviteId() {
        Log.i("AppInvitesGoogle", "InstallReferrerReceiver(), getAppInviteId()");
        SharedPreferences storage = StandAloneApp.getInstance().getPreferences();
        // Returns an empty string, not null, when no id has been stored.
        return storage.getString(REFERRER_INVITATION_ID,"");
    }

    public static void deleteAppInviteIdParam() {
        Log.i("AppInvitesGoogle", "InstallReferrerReceiver(), deleteAppInviteIdParam()");

        SharedPreferences storage = StandAloneApp.getInstance().getPreferences();

        SharedPreferences.Editor editor = storage.edit();
        // After removal, getAppInviteId returns an empty string again.
        editor.remove(REFERRER_INVITATION_ID);
        editor.commit();
    }
}
