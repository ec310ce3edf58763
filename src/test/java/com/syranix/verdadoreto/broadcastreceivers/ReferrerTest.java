package com.syranix.verdadoreto.broadcastreceivers;

import android.content.Context;
import android.content.Intent;

import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.screens.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class ReferrerTest {

    /** The Play Store's broadcast after an install, with its URL-encoded referrer (or none). */
    private static void installReferrer(String referrer) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        if (referrer != null) intent.putExtra("referrer", referrer);
        context.sendBroadcast(intent);
        AppDriver.idle();
    }

    /** A referrer carrying an invitation id stores it. */
    @Test
    public void referrerWithInvitationStoresItsId() {
        installReferrer("utm_source%3DAppInvite%26utm_medium%3Demail%26invitation_id%3D7f3a-91c2");

        assertEquals("7f3a-91c2", InstallReferrerReceiver.getAppInviteId());
    }

    /** A referrer without an invitation id, or no referrer at all, stores nothing. */
    @Test
    public void referrerWithoutInvitationStoresNothing() {
        installReferrer("utm_source%3Dgoogle%26utm_medium%3Dorganic");
        installReferrer(null);

        assertEquals("", InstallReferrerReceiver.getAppInviteId());
    }
}
