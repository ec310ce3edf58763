/*
 * Robolectric tests for the RQuotesWidget home-screen widget. They cover creating it, refreshing
 * it, opening the RandomQuotesStandAlone game from its share button or from a notification intent,
 * and deleting it. The helpers read the widget's text through the shadow AppWidgetManager, look
 * cards up in the active collection of the StandAloneApp singleton, and deliver the refresh
 * broadcast by hand. Each check compares what the widget shows with the Widget_ fields the widget
 * stores in that shared singleton.
 */
package com.syranix.verdadoreto.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.syranix.quotes.shared.model.Article;
import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.screens.AppDriver;
import com.syranix.verdadoreto.screens.RandomQuotesStandAlone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow creates widgets and keeps the view last applied to each widget id; every test
     * reads the widget from it.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private String shown(int widgetId) {
        // Takes the quote text from the word_type view of the widget's current view, so it always
        // reflects the latest update.
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.word_type)).getText().toString();
    }

    /** The card with that id in the bundled database. */
    private static Article card(String id) {
        // The collection is loaded before searching so the list is filled. An unknown id fails the
        // test through the AssertionError instead of returning null.
        StandAloneApp.getInstance().loadActiveCollection();
        for (Article article : StandAloneApp.getInstance().getActiveCollection().getArticles()) {
            if (article.getId().equals(id)) return article;
        }
        throw new AssertionError("no card " + id);
    }

    private static boolean fits(Article card, boolean presencial, boolean extreme) {
        // A card fits a mode when it has the tag for the setting (Presente or Distancia) and, in
        // extreme mode, has neither Naif nor Adolescente, or otherwise lacks Extremo. Example:
        // with presencial true and extreme false, tags {Presente, Naif} fit, but {Presente,
        // Extremo} do not.
        return card.hasTag(presencial ? "Presente" : "Distancia") && (extreme
                ? !card.hasTag("Naif") && !card.hasTag("Adolescente") : !card.hasTag("Extremo"));
    }

    /** The game shows the card with that id. */
    private static void assertShows(RandomQuotesStandAlone game, String id) throws Exception {
        for (VRArticle card : AppDriver.cards(game)) {
            if (card.getId().equals(id)) {
                // Checks that the card's formatted text is on the page the game shows, not merely
                // that the card is among its cards.
                assertTrue(AppDriver.texts(AppDriver.page(game)).contains(card.getVerdadFormated().toString()));
                return;
            }
        }
        fail("card " + id + " not in the game");
    }

    /**
     * Taps refresh. Its broadcast carries a data URI, which Robolectric's manifest receivers (action
     * filters only) never match, so it is handed to a new RQuotesWidget as Android would.
     */
    private void refresh(int widgetId) {
        // The click only records a broadcast. The last recorded intent is the refresh, and it is
        // delivered by hand; idle then runs the queued work so the view is updated before the next
        // read.
        widgets.getViewFor(widgetId).findViewById(R.id.btnRefresh).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        new RQuotesWidget().onReceive(app, sent.get(sent.size() - 1));
        AppDriver.idle();
    }

    /** The widget shows a card from the database; refresh shows another and stores it. */
    @Test
    public void widgetShowsACardAndRefreshShowsAnother() throws Exception {
        int id = widgets.createWidget(RQuotesWidget.class, R.layout.widget_word);
        StandAloneApp state = StandAloneApp.getInstance();
        String first = shown(id);
        assertEquals(card(state.getWidget_QuoteId()).getText(), first);
        assertEquals(first, state.getWidget_Quote());

        // A random pick may repeat, so refresh until another card shows.
        for (int i = 0; i < 50 && shown(id).equals(first); i++) {
            refresh(id);
        }
        assertNotEquals(first, shown(id));
        assertEquals(shown(id), state.getWidget_Quote());
        assertEquals(card(state.getWidget_QuoteId()).getText(), shown(id));
        assertEquals("2001", state.getWidget_AppId());
    }

    /** Share on the widget opens the game on the widget's card; a notification intent opens on its card. */
    @Test
    public void shareAndNotificationOpenTheGameOnTheirCard() throws Exception {
        int id = widgets.createWidget(RQuotesWidget.class, R.layout.widget_word);
        StandAloneApp state = StandAloneApp.getInstance();
        String widgetCard = state.getWidget_QuoteId();
        // The game keeps only the cards of the chosen mode: choose the mode of the widget's card.
        boolean presencial = card(widgetCard).hasTag("Presente");
        boolean extreme = card(widgetCard).hasTag("Extremo");
        state.setGamePresencial(presencial);
        state.setGameExtreme(extreme);

        widgets.getViewFor(id).findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(RandomQuotesStandAlone.class.getName(), share.getComponent().getClassName());
        // The activity is built with the exact intent the widget started, so whatever the widget
        // put into it reaches the game.
        RandomQuotesStandAlone game = Robolectric.buildActivity(RandomQuotesStandAlone.class, share).setup().get();
        assertShows(game, widgetCard);

        // Keeps the last fitting card other than the widget's, so this check cannot pass on the
        // widget's card. If none fits, notified stays null and assertShows fails with "card null
        // not in the game".
        String notified = null;
        for (Article article : state.getActiveCollection().getArticles()) {
            if (!article.getId().equals(widgetCard) && fits(article, presencial, extreme)) notified = article.getId();
        }
        Intent notification = new Intent(app, RandomQuotesStandAlone.class)
                .putExtra("cameFrom", "NOTIFICATION").putExtra("articleId", notified);
        game = Robolectric.buildActivity(RandomQuotesStandAlone.class, notification).setup().get();
        assertShows(game, notified);
    }

    /** Deleting the widget clears the stored card. */
    @Test
    public void deletingTheWidgetClearsItsFields() throws Exception {
        int id = widgets.createWidget(RQuotesWidget.class, R.layout.widget_word);
        StandAloneApp state = StandAloneApp.getInstance();
        // A card must have been stored on creation, so the missing WIDGET_ keys below show that
        // the delete removed them.
        assertNotEquals("", state.getWidget_Quote());

        // The broadcast has an action and no data URI, so the manifest receiver matches it; idle
        // lets the widget finish handling it.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, RQuotesWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        AppDriver.idle();

        for (String key : state.getPreferences().getAll().keySet()) {
            // The key is the failure message, so the leftover field is named.
            assertFalse(key, key.startsWith("WIDGET_"));
        }
    }
}
