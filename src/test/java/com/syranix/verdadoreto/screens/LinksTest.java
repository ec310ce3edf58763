/*
 * Checks deep links on the app's web host. Each URL is resolved through the package manager,
 * asserted to land on BrowsableURLsLanding, and then used to start that activity. The tests read
 * the activity the landing started and the NavigationCollHelper state held by StandAloneApp; that
 * state is how a post link tells the game which card to show. Collection, card, post and
 * postWithChanges links start the game. A "/q/" path, or a post path without its trailing slash,
 * starts nothing, yet the landing still finishes.
 */
package com.syranix.verdadoreto.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.quotes.shared.utils.NavigationCollHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LinksTest {

    /** A link on the app's web host, as the browser sends it, resolved through the manifest. */
    private static Activity land(String path) {
        // CATEGORY_BROWSABLE restricts the match to activities whose manifest filters declare that
        // category, as a link opened from a browser would be.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.quotesvendor.example" + path))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity returns null when no activity matches, so a missing intent filter fails
        // here as a NullPointerException rather than as an assertion message.
        ResolveInfo landing = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(BrowsableURLsLanding.class.getName(), landing.activityInfo.name);
        return Robolectric.buildActivity(BrowsableURLsLanding.class, link).setup().get();
    }

    /** A card link opens the game on that card (card 7 is in the remote, non-extreme game). */
    @Test
    public void cardLinkOpensTheGameOnThatCard() throws Exception {
        // Playing a remote, non-extreme game first makes card 7 part of the deck that the link
        // then opens on.
        AppDriver.play(false, false);

        Activity landing = land("/p/7-some-title/");
        RandomQuotesStandAlone game = AppDriver.next(landing, RandomQuotesStandAlone.class);

        assertTrue(landing.isFinishing());
        AppDriver.cards(game);
        ArticleFragmentStandAlone fragment = AppDriver.fragment(game);
        // The pager's current item must be the article with id "7", taken from the "7-some-title"
        // path segment.
        assertEquals("7", fragment.mArticles.get(fragment.viewPager.getCurrentItem()).getId());
        // The visible page must also render that article's formatted verdad text, not merely hold
        // the article.
        assertTrue(AppDriver.texts(AppDriver.page(game))
                .contains(fragment.mArticles.get(fragment.viewPager.getCurrentItem()).getVerdadFormated().toString()));
    }

    /** Each link form: the collection opens the game as it is, the posts select their card, others open nothing. */
    @Test
    public void eachLinkFormOpensItsTarget() throws Exception {
        AppDriver.launch();
        NavigationCollHelper nav = StandAloneApp.getInstance().getNavigationCollHelper();

        Activity landing = land("/c/12/");
        assertEquals(RandomQuotesStandAlone.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        // A collection link leaves the navigation type at nav_chronological, so the game opens in
        // its normal order.
        assertEquals("nav_chronological", nav.getNavigationType());

        for (String path : new String[]{"/post/7/", "/postWithChanges/7/3/"}) {
            // Both values are reset before each path, so the assertions show that this link set
            // them and not the previous iteration.
            nav.setNavigationType("nav_chronological");
            nav.setSelectedArticleId(null);
            landing = land(path);
            assertEquals(RandomQuotesStandAlone.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
            assertEquals("nav_to_selected", nav.getNavigationType());
            // For postWithChanges the first number is the card id, and the trailing 3 does not
            // change the selection.
            assertEquals("7", nav.getSelectedArticleId());
            assertTrue(landing.isFinishing());
        }

        // "/post/7" differs from the accepted "/post/7/" only by the trailing slash, so the slash
        // is part of the recognised form.
        for (String path : new String[]{"/q/7/", "/post/7"}) {
            landing = land(path);
            assertNull(shadowOf(landing).getNextStartedActivity());
            assertTrue(landing.isFinishing());
        }
    }
}
