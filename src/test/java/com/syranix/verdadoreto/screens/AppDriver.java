package com.syranix.verdadoreto.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syranix.standin.StandInServer;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.model.VRArticle;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app from its start the way a user does, for the tests. */
public final class AppDriver {

    private AppDriver() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 15 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The intent the activity started next, waiting for background work to hand it over. */
    public static Intent nextIntent(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The activity the given one started next, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = nextIntent(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the stand-in server around each test (it holds port 443, so it always stops). */
    public static ExternalResource server() {
        return new ExternalResource() {
            @Override
            protected void before() {
                StandInServer.start();
            }

            @Override
            protected void after() {
                StandInServer.stop();
            }
        };
    }

    /** From the launcher activity to the game-mode screen. */
    public static SelectGameSettings launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenStandAlone.class).setup().get();
        return next(splash, SelectGameSettings.class);
    }

    /** From the launcher to the game in the given mode. */
    public static RandomQuotesStandAlone play(boolean presencial, boolean extreme) throws Exception {
        SelectGameSettings settings = launch();
        if (extreme) settings.findViewById(R.id.toggle_extremo).performClick();
        if (presencial) settings.onButtonPresencialClick(null);
        else settings.onButtonDistanciaClick(null);
        RandomQuotesStandAlone game = next(settings, RandomQuotesStandAlone.class);
        cards(game);
        return game;
    }

    /** The game screen's fragment. */
    public static ArticleFragmentStandAlone fragment(Activity game) {
        return (ArticleFragmentStandAlone) ((RandomQuotesStandAlone) game).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
    }

    /** The cards the game's pager holds, once loaded. */
    public static List<VRArticle> cards(Activity game) throws Exception {
        final ArticleFragmentStandAlone fragment = fragment(game);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return fragment.adapter != null && fragment.viewPager.getAdapter() != null;
            }
        });
        return fragment.mArticles;
    }

    /** The page the game's pager is on: its card's view, or the end page. */
    public static View page(Activity game) {
        ArticleFragmentStandAlone fragment = fragment(game);
        int current = fragment.viewPager.getCurrentItem();
        String mark = current < fragment.mArticles.size()
                ? fragment.mArticles.get(current).getVerdadFormated().toString()
                : game.getString(R.string.btn_end_collection);
        for (int i = 0; i < fragment.viewPager.getChildCount(); i++) {
            if (texts(fragment.viewPager.getChildAt(i)).contains(mark)) return fragment.viewPager.getChildAt(i);
        }
        throw new AssertionError("page " + current + " not shown");
    }

    /** Taps the drawer entry with the given item id (DrawerMenuListAdapter.NAVDRAWER_ITEM_*). */
    public static void drawer(BaseDrawerMenu screen, int item) {
        for (int i = 0; i < screen.mDrawerAdapter.getCount(); i++) {
            if (screen.mDrawerAdapter.getClickedItemByPosition(i) == item) {
                screen.mDrawerList.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer item " + item);
    }

    /** The texts of the shown TextViews in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
