// Stand-in for Google Play Services app invites (not served by any registry here): the referral
// travels as a bundle extra on the intent, filled from the Play Store install referrer.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AppInviteReferral {

    public static final String EXTRA_REFERRAL = "com.google.android.gms.appinvite.REFERRAL";
    public static final String KEY_INVITATION_ID = "invitation_id";

    public static boolean hasReferral(Intent intent) {
        return intent != null && intent.getBundleExtra(EXTRA_REFERRAL) != null;
    }

    public static String getInvitationId(Intent intent) {
        Bundle referral = intent.getBundleExtra(EXTRA_REFERRAL);
        return referral == null ? null : referral.getString(KEY_INVITATION_ID);
    }

    /**
     * Parses the URL-encoded `referrer` query string of referrerIntent; when it holds an
     * invitation id, puts all its pairs on target as the referral and returns target, else null.
     */
    public static Intent addPlayStoreReferrerToIntent(Intent referrerIntent, Intent target) {
        String referrer = referrerIntent.getStringExtra("referrer");
        if (referrer == null) {
            return null;
        }
        Bundle referral = new Bundle();
        try {
            for (String pair : URLDecoder.decode(referrer, "UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    referral.putString(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        if (referral.getString(KEY_INVITATION_ID) == null) {
            return null;
        }
        target.putExtra(EXTRA_REFERRAL, referral);
        return target;
    }
}
