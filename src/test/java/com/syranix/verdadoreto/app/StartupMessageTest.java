package com.syranix.verdadoreto.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syranix.standin.StandInServer;
import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.screens.AppDriver;
import com.syranix.verdadoreto.screens.SelectGameSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first screen after the splash shows the startup message the server holds for the app and language. */
@RunWith(AppTestRunner.class)
public class StartupMessageTest {

    private static final String STARTUP = "/q/startup.php";

    @Rule
    public ExternalResource server = AppDriver.server();

    /**
     * Returns the latest dialog once one exists; waitUntil fails after 15 s if none is shown.
     */
    private static Dialog shownDialog() throws Exception {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstScreenShowsMessageOnceAndYesOpensExitUrl() throws Exception {
        SelectGameSettings settings = AppDriver.launch();
        Dialog dialog = shownDialog();

        // Texts of the visible TextViews under the title's parent, in layout order: title, body,
        // then the no and yes buttons.
        assertEquals(Arrays.asList("New cards!", "There are new truths and dares to play with your friends.",
                "Not now", "See more"), AppDriver.texts((View) dialog.findViewById(R.id.startup_title).getParent()));
        dialog.findViewById(R.id.startup_button_yes).performClick();
        // Yes with an exit URL starts an ACTION_VIEW intent for that URL.
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://m.app-vendor.example/verdadOReto/", view.getDataString());

        // Later screens of the same process do not ask again.
        int asked = StandInServer.getRequestCount(STARTUP);
        Activity second = Robolectric.buildActivity(SelectGameSettings.class).setup().get();
        // Gives any startup request from the second screen time to reach the server before the
        // count is compared.
        Thread.sleep(1000);
        AppDriver.idle();
        assertEquals(asked, StandInServer.getRequestCount(STARTUP));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        second.finish();
    }

    @Test
    @Config(qualifiers = "fr")
    public void emptyLabelHidesItsButtonAndYesWithoutUrlCloses() throws Exception {
        AppDriver.launch();
        Dialog dialog = shownDialog();

        assertEquals("Bienvenue !", text(dialog, R.id.startup_title));
        // An empty label hides its button as INVISIBLE, so the button still keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.startup_button_no).getVisibility());
        assertEquals("OK", text(dialog, R.id.startup_button_yes));
        dialog.findViewById(R.id.startup_button_yes).performClick();
        // Without an exit URL, yes only dismisses the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "de")
    public void answerMissingAKeyShowsNoDialog() throws Exception {
        AppDriver.launch();
        // The answer has been handled once the app logs the missing key.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("QuotesApp").isEmpty();
            }
        });
        assertNull(ShadowDialog.getLatestDialog());
    }
}
