package com.syranix.verdadoreto.screens;

import android.app.Dialog;
import android.view.View;

import com.syranix.quotes.shared.model.Article;
import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.views.TextArticleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class GameTest {

    /**
     * The game pages its mode's cards as VERDAD/RETO cards under the collection title; "next"
     * moves on, the end page starts again, and the swipe hint shows on the first game only.
     */
    @Test
    public void playPagesTheCardsAndStartsAgainAtTheEnd() throws Exception {
        RandomQuotesStandAlone game = AppDriver.play(true, false);
        List<VRArticle> cards = AppDriver.cards(game);
        ArticleFragmentStandAlone fragment = AppDriver.fragment(game);

        assertEquals("Verdad o Reto", game.getSupportActionBar().getTitle());
        assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3", "4", "12")), ids(cards));
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertNotNull(hint.findViewById(R.id.dialog_img));

        // A card laid out with no height yet (a pass before the pager has its size) does not fail.
        AppDriver.page(game).layout(0, 0, 320, 0);
        for (int i = 0; i < cards.size(); i++) {
            assertEquals(i, fragment.viewPager.getCurrentItem());
            View page = AppDriver.page(game);
            assertTrue(page instanceof TextArticleView);
            List<String> texts = AppDriver.texts(page);
            assertTrue(texts.contains("VERDAD\n" + cards.get(i).getVerdad()));
            assertTrue(texts.contains("RETO\n" + cards.get(i).getReto()));
            page.findViewById(R.id.btn_foot_action_vor).performClick();
            AppDriver.idle();
        }
        assertEquals(cards.size(), fragment.viewPager.getCurrentItem());
        AppDriver.page(game).findViewById(R.id.button_end_collection).performClick();
        AppDriver.idle();
        assertEquals(0, fragment.viewPager.getCurrentItem());

        // A second game shows no hint; the two games are not both in the collection's order
        // (shuffled, both are by chance 1 time in 14400).
        int dialogs = ShadowDialog.getShownDialogs().size();
        List<VRArticle> again = AppDriver.cards(AppDriver.play(true, false));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        List<String> stored = new ArrayList<String>();
        for (Article card : StandAloneApp.getInstance().getActiveCollection().getArticles()) {
            if (ids(cards).contains(card.getId())) stored.add(card.getId());
        }
        assertFalse(order(cards).equals(stored) && order(again).equals(stored));
    }

    /** "Last read" navigation opens the game on the card last read, wherever the shuffle put it. */
    @Test
    public void lastReadNavigationOpensOnTheLastReadCard() throws Exception {
        StandAloneApp.getInstance().getNavigationCollHelper().setNavigationType("nav_to_last_read");
        // Card 12's update time; it is the collection's 12th card and one of the in-person game's 5.
        StandAloneApp.getInstance().getNavigationCollHelper().setLastReadPointer("1462000012");
        RandomQuotesStandAlone game = AppDriver.play(true, false);
        ArticleFragmentStandAlone fragment = AppDriver.fragment(game);

        assertEquals("12", AppDriver.cards(game).get(fragment.viewPager.getCurrentItem()).getId());
    }

    private static HashSet<String> ids(List<VRArticle> cards) {
        return new HashSet<String>(order(cards));
    }

    private static List<String> order(List<VRArticle> cards) {
        List<String> ids = new ArrayList<String>();
        for (VRArticle card : cards) ids.add(card.getId());
        return ids;
    }
}
