/*
 * Drives the app from its splash screen with Robolectric and checks what launching leaves behind:
 * the application singleton, the database file, the active theme and collection, and the
 * game-settings screen with its "Presencial" choice. A second test runs all four combinations of
 * the presencial and extreme flags through AppDriver.play and checks every dealt card's tags
 * against the chosen mode. A third test builds the splash and settings activities by hand, so that
 * the settings screen can be recreated between tapping the extreme toggle and pressing the
 * presencial button.
 */
package com.syranix.verdadoreto.screens;

import android.app.Activity;
import android.widget.ToggleButton;

import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.themes.ThemeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.syranix.verdadoreto.AppTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    /** The launcher copies the database, loads the theme and the collection, then opens the game-mode screen. */
    @Test
    public void launchOpensGameModeScreen() throws Exception {
        SelectGameSettings settings = AppDriver.launch();

        assertSame(RuntimeEnvironment.getApplication(), StandAloneApp.getInstance());
        // The path is resolved through the activity, so the file must sit in the app's own
        // database directory under exactly this name.
        assertTrue(new File(settings.getDatabasePath("contents.sqlite.jet").getPath()).exists());
        assertNotNull(ThemeFactory.getActiveThemeProperties());
        assertEquals("Verdad o Reto", StandAloneApp.getInstance().getActiveCollection().getTitle());
        // The bundled collection holds exactly 12 articles, so changing the shipped content
        // changes this count.
        assertEquals(12, StandAloneApp.getInstance().getActiveCollection().getArticles().size());
        assertTrue(AppDriver.texts(settings.getWindow().getDecorView()).contains("Presencial"));
    }

    /** Each mode sets the game flags and the game holds only the cards whose tags fit it. */
    @Test
    public void eachModeKeepsOnlyItsCards() throws Exception {
        // Each row is {presencial, extreme}, and the four rows cover every combination; for
        // example, {false, true} is a remote extreme game.
        boolean[][] modes = {{true, false}, {true, true}, {false, false}, {false, true}};
        for (boolean[] mode : modes) {
            List<VRArticle> cards = AppDriver.cards(AppDriver.play(mode[0], mode[1]));

            assertEquals(mode[0], StandAloneApp.getInstance().getGamePresencial());
            assertEquals(mode[1], StandAloneApp.getInstance().getGameExtreme());
            // Requiring at least two cards keeps the tag loop below from passing vacuously on an
            // empty or one-card deck.
            assertTrue(cards.size() >= 2);
            for (VRArticle card : cards) {
                // Presencial games need the "Presente" tag, and remote games need "Distancia".
                assertTrue(card.hasTag(mode[0] ? "Presente" : "Distancia"));
                // Extreme games must drop the "Naif" and "Adolescente" cards, while non-extreme
                // games must drop "Extremo".
                if (mode[1]) {
                    assertFalse(card.hasTag("Naif") || card.hasTag("Adolescente"));
                } else {
                    assertFalse(card.hasTag("Extremo"));
                }
            }
        }
    }

    /** An extreme choice made before the screen is recreated (say, rotated) still starts an extreme game. */
    @Test
    public void extremeChoiceOutlastsRecreation() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenStandAlone.class).setup().get();
        ActivityController<SelectGameSettings> settings =
                Robolectric.buildActivity(SelectGameSettings.class, AppDriver.nextIntent(splash)).setup();
        // The toggle is clicked before recreate(), so its checked state has to survive through
        // saved instance state rather than through the old view.
        settings.get().findViewById(R.id.toggle_extremo).performClick();
        settings.recreate();

        assertTrue(((ToggleButton) settings.get().findViewById(R.id.toggle_extremo)).isChecked());
        // The handler is called directly with a null View, which shows that the extreme flag
        // reaches StandAloneApp from the restored toggle.
        settings.get().onButtonPresencialClick(null);
        assertTrue(StandAloneApp.getInstance().getGameExtreme());
    }
}
