/*
 * Checks sharing a card from the game. Each share renders the shown card to a PNG named by card id
 * under the "Verdad o Reto" folder of external storage, then hands it to WhatsApp or Messenger.
 * The WhatsApp path asks for the storage permission at share time, so the test answers request
 * code 6 first with a denial and then with a grant. The Messenger tests grant storage up front and
 * read what MessengerUtils recorded in its static lastSharedParams, including JSON metadata that
 * carries the game flags. The last test opens the game from a Messenger reply intent and checks
 * that the game takes the thread's flags and returns the card as its result.
 */
package com.syranix.verdadoreto.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.model.VRArticle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ShareTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The image a shared card is written to. */
    private static File placa(VRArticle card) {
        // The path depends only on the card id, so sharing the same card twice writes to the same
        // file.
        return new File(Environment.getExternalStorageDirectory(), "Verdad o Reto/" + card.getId() + ".png");
    }

    /**
     * The shown card is the article at the pager's current position in the fragment's article
     * list.
     */
    private static VRArticle shown(RandomQuotesStandAlone game) {
        ArticleFragmentStandAlone fragment = AppDriver.fragment(game);
        return fragment.mArticles.get(fragment.viewPager.getCurrentItem());
    }

    private static void grantStorage() {
        // Granting on the application shadow makes later permission checks report the storage
        // permission as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** Taps Messenger on the shown card and waits for the image to reach the Messenger stand-in. */
    private static ShareToMessengerParams shareToMessenger(RandomQuotesStandAlone game) throws Exception {
        // Clearing the static field first stops the wait below from being satisfied by an earlier
        // share.
        MessengerUtils.lastSharedParams = null;
        AppDriver.page(game).findViewById(R.id.btn_messg_share).performClick();
        // The share completes asynchronously, so the test polls until the parameters appear.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return MessengerUtils.lastSharedParams != null;
            }
        });
        return MessengerUtils.lastSharedParams;
    }

    /**
     * WhatsApp: the share asks for storage (a refusal is explained), then writes the card as a
     * 600x600 image and sends it to WhatsApp, or says WhatsApp is missing.
     */
    @Test
    public void whatsAppShareAsksStorageThenSendsTheCardImage() throws Exception {
        final RandomQuotesStandAlone game = AppDriver.play(true, false);
        VRArticle card = shown(game);

        AppDriver.page(game).findViewById(R.id.btn_whatsapp_share).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // The share asks for storage with request code 6, and the results below must repeat that
        // code.
        assertEquals(6, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // The result is delivered by calling the callback directly, because Robolectric does not
        // answer permission requests itself.
        game.onRequestPermissionsResult(6, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        List<String> dialog = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.contains(game.getString(R.string.title_no_granted)));
        assertTrue(dialog.contains(game.getString(R.string.text_permission_request_write_external)));

        // The second tap issues a fresh request. The grant is applied to the shadow before the
        // callback, so the app's own permission check agrees with the reported result.
        AppDriver.page(game).findViewById(R.id.btn_whatsapp_share).performClick();
        grantStorage();
        game.onRequestPermissionsResult(6, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // With no "com.whatsapp" package installed, the share ends with this toast after the image
        // has been written.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "WhatsApp not Installed.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        BufferedImage image = ImageIO.read(placa(card));
        // The rendered card image is square, 600 by 600 pixels.
        assertEquals(600, image.getWidth());
        assertEquals(600, image.getHeight());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp with the package manager shadow makes the app
        // treat WhatsApp as installed.
        shadowOf(game.getPackageManager()).installPackage(whatsApp);
        // The earlier permission requests were also recorded as started activities, so they are
        // cleared before the share intent is read.
        shadowOf(game).clearNextStartedActivities(); // the permission requests
        AppDriver.page(game).findViewById(R.id.btn_whatsapp_share).performClick();
        Intent sent = AppDriver.nextIntent(game);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.fromFile(placa(card)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Messenger: with storage granted the card image goes to Messenger with the game settings. */
    @Test
    public void messengerShareSendsTheImageWithTheGameSettings() throws Exception {
        grantStorage();
        RandomQuotesStandAlone game = AppDriver.play(false, true);
        VRArticle card = shown(game);

        ShareToMessengerParams shared = shareToMessenger(game);

        assertEquals(Uri.fromFile(placa(card)), shared.getUri());
        assertEquals("image/png", shared.getMimeType());
        JSONObject metadata = new JSONObject(shared.getMetaData());
        assertEquals("5.1.0", metadata.getString("versionName"));
        // The flags travel as "0"/"1" strings; a remote extreme game gives playPresencial "0" and
        // playExtreme "1".
        assertEquals("0", metadata.getString("playPresencial"));
        assertEquals("1", metadata.getString("playExtreme"));
        assertTrue(placa(card).exists());
        // A plain share leaves the game open; only a reply to a thread closes it.
        assertFalse(game.isFinishing());
    }

    /**
     * Messenger opens the game to reply with its thread's settings (remote, extreme); the
     * shared card goes back to the thread and the game closes.
     */
    @Test
    public void messengerReplyPlaysTheThreadsGameAndReturnsTheCard() throws Exception {
        grantStorage();
        // The reply arrives as ACTION_PICK with the Messenger platform category and this app's
        // package, and resolveActivity must map it to the game.
        Intent reply = new Intent(Intent.ACTION_PICK)
                .addCategory("com.facebook.orca.category.PLATFORM_THREAD_20150314")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(MessengerUtils.EXTRA_METADATA, "{\"playPresencial\":\"0\",\"playExtreme\":\"1\"}");
        assertEquals(RandomQuotesStandAlone.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(reply, 0).activityInfo.name);

        RandomQuotesStandAlone game = Robolectric.buildActivity(RandomQuotesStandAlone.class, reply).setup().get();
        List<VRArticle> cards = AppDriver.cards(game);
        assertFalse(StandAloneApp.getInstance().getGamePresencial());
        assertTrue(StandAloneApp.getInstance().getGameExtreme());
        // The picking flag marks that the next share answers the thread instead of starting a new
        // share.
        assertTrue(StandAloneApp.getInstance().getIsPicking());
        for (VRArticle card : cards) {
            // Every card must fit a remote extreme game, the same rule that
            // eachModeKeepsOnlyItsCards applies.
            assertTrue(card.hasTag("Distancia") && !card.hasTag("Naif") && !card.hasTag("Adolescente"));
        }

        VRArticle card = shown(game);
        ShareToMessengerParams shared = shareToMessenger(game);

        assertTrue(game.isFinishing());
        // The result carries the image Uri as its data and the same metadata extra the share sent.
        // Picking is then cleared, so later shares behave normally.
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertEquals(Uri.fromFile(placa(card)), shadowOf(game).getResultIntent().getData());
        assertEquals(shared.getMetaData(), shadowOf(game).getResultIntent().getStringExtra(MessengerUtils.EXTRA_METADATA));
        assertFalse(StandAloneApp.getInstance().getIsPicking());
    }
}
