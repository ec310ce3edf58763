/*
 * Checks the game screen's navigation drawer: its Spanish row titles in order, the screen each row
 * starts, and how a session stored in preferences adds a LOGOUT row that clears it. titles renders
 * each row through the drawer adapter, while AppDriver.drawer finds a row by its item id and
 * clicks that position.
 */
package com.syranix.verdadoreto.screens;

import android.widget.ListView;

import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.adapters.DrawerMenuListAdapter;
import com.syranix.verdadoreto.app.StandAloneApp;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class DrawerTest {

    private static final List<String> ITEMS = Arrays.asList(
            "Verdad o Reto", "Jugar", "Sugerir una verdad o reto", "Configuración", "Más aplicaciones");

    /** The drawer rows' titles, in order. */
    private static List<String> titles(BaseDrawerMenu screen) {
        // Each row is built anew with getView and a null convert view, and its first visible text
        // is taken as the title.
        ListView list = (ListView) screen.findViewById(R.id.navdrawer_list);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(AppDriver.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return titles;
    }

    /** The drawer: its items in order, each opening its screen; PLAY closes the game it leaves. */
    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        RandomQuotesStandAlone game = AppDriver.play(true, false);
        assertEquals(ITEMS, titles(game));

        int[] items = {DrawerMenuListAdapter.NAVDRAWER_ITEM_HEADER, DrawerMenuListAdapter.NAVDRAWER_ITEM_CONTRIBUTE,
                DrawerMenuListAdapter.NAVDRAWER_ITEM_CONFIGURE, DrawerMenuListAdapter.NAVDRAWER_ITEM_MORE_APPS,
                DrawerMenuListAdapter.NAVDRAWER_ITEM_PLAY};
        // Parallel to items: tapping items[i] must start screens[i].
        Class<?>[] screens = {LoginVoR.class, SuggestionFormVoR.class, AboutStandAlone.class,
                MoreAppsStandAlone.class, SelectGameSettings.class};
        for (int i = 0; i < items.length; i++) {
            // nextIntent consumes the started intent, so each assertion sees only the intent from
            // its own tap.
            AppDriver.drawer(game, items[i]);
            assertEquals(screens[i].getName(), AppDriver.nextIntent(game).getComponent().getClassName());
        }
        // PLAY is tapped last because it finishes the game screen, which this checks.
        assertTrue(game.isFinishing());
    }

    /** With a stored session the header opens nothing and LOGOUT is listed; LOGOUT clears the session. */
    @Test
    public void logoutShowsWhileASessionIsOpen() throws Exception {
        // A session written straight into preferences, with its access token expiring an hour from
        // now in seconds, is active when the game starts.
        StandAloneApp.getInstance().getPreferences().edit()
                .putString("SYRANIX_USER_SESSION_ACCESS_TOKEN", "access")
                .putString("SYRANIX_USER_SESSION_REFRESH_TOKEN", "refresh")
                .putLong("SYRANIX_USER_SESSION_ACCESS_TOKEN_EXP", System.currentTimeMillis() / 1000 + 3600)
                .putString("SYRANIX_USER_SESSION_USER_ID", "42")
                .putString("SYRANIX_USER_SESSION_USER_NICK", "ana")
                .putString("SYRANIX_USER_SESSION_USER_PIC", "")
                .commit();
        RandomQuotesStandAlone game = AppDriver.play(true, false);
        List<String> withLogout = new ArrayList<String>(ITEMS);
        withLogout.add("Cerrar sesión");
        assertEquals(withLogout, titles(game));

        AppDriver.drawer(game, DrawerMenuListAdapter.NAVDRAWER_ITEM_HEADER);
        // While a session is open, the header starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());

        AppDriver.drawer(game, DrawerMenuListAdapter.NAVDRAWER_ITEM_LOGOUT);
        assertEquals(ITEMS, titles(game));
        // Logout clears the stored access token, and the drawer drops back to the five rows.
        assertNull(StandAloneApp.getInstance().getPreferences().getString("SYRANIX_USER_SESSION_ACCESS_TOKEN", null));
    }
}
