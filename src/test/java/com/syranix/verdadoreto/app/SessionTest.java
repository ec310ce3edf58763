package com.syranix.verdadoreto.app;

import android.widget.ListView;

import com.syranix.standin.StandInServer;
import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.adapters.DrawerMenuListAdapter;
import com.syranix.verdadoreto.model.webapi.SuggestionAddRequest;
import com.syranix.verdadoreto.model.webapi.SuggestionAddResponse;
import com.syranix.verdadoreto.screens.AppDriver;
import com.syranix.verdadoreto.screens.LoginVoR;
import com.syranix.verdadoreto.screens.SelectGameSettings;
import com.syranix.verdadoreto.webapi.WebApiHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Sign in from the drawer against the stand-in API, stay signed in, sign out; and the suggestion call. */
@RunWith(AppTestRunner.class)
public class SessionTest {

    @Rule
    public ExternalResource server = AppDriver.server();

    /** Taps the drawer header of a game-mode screen; the header starts LoginVoR. */
    private static LoginVoR openLogin(SelectGameSettings screen) throws Exception {
        // AppDriver.drawer fails the test if no row carries the header id; next waits up to 15 s
        // for the started intent and fails unless it targets LoginVoR.
        AppDriver.drawer(screen, DrawerMenuListAdapter.NAVDRAWER_ITEM_HEADER);
        return AppDriver.next(screen, LoginVoR.class);
    }

    private static LoginVoR openLoginAndSignIn() throws Exception {
        LoginVoR login = openLogin(AppDriver.launch());
        // The click returns before the server answers, so callers wait afterwards, with finished
        // or for a toast.
        login.findViewById(R.id.facebookButton).performClick();
        return login;
    }

    /**
     * Built directly, without the splash, as a later screen of the same process.
     */
    private static SelectGameSettings nextScreen() {
        return Robolectric.buildActivity(SelectGameSettings.class).setup().get();
    }

    private static LoginVoR finished(final LoginVoR login) throws Exception {
        // LoginVoR finishes itself once a sign-in or refresh has been handled; waitUntil throws an
        // AssertionError after 300 rounds of 50 ms.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return login;
    }

    /** The stored session as a later process finds it once the access token has expired. */
    private static void expireStoredSession() throws Exception {
        // An expiry of 1 second after the epoch is long past, so the stored access token counts as
        // expired while the other stored fields stay as they were.
        StandAloneApp.getInstance().getPreferences().edit().putLong("SYRANIX_USER_SESSION_ACCESS_TOKEN_EXP", 1).commit();
        // The field is static, hence the null target; dropping the cached object makes the
        // assertion below look at what getUserSession returns without it: opened but inactive.
        Field session = StandAloneApp.class.getDeclaredField("userSession");
        session.setAccessible(true);
        session.set(null, null);
        assertTrue(StandAloneApp.getUserSession().isOpened() && !StandAloneApp.getUserSession().isActive());
    }

    @Test
    public void drawerHeaderSignsInAndLogoutSignsOut() throws Exception {
        finished(openLoginAndSignIn());

        UserSession session = StandAloneApp.getUserSession();
        assertTrue(session.isActive());
        assertEquals("Lucía", session.getUser().nick);
        // One sign-in costs exactly one token request and one profile fetch; the refresh test
        // counts on that single /oauth call.
        assertEquals(1, StandInServer.getRequestCount("/oauth"));
        assertEquals(1, StandInServer.getRequestCount("/v2/user/profile"));
        // A new UserSession sees the same user and token, so the sign-in reached the stored
        // preferences and not only the in-memory object.
        UserSession stored = new UserSession();
        assertTrue(stored.isActive());
        assertEquals("501", stored.getUser().id);
        assertEquals(session.getAccessToken(), stored.getAccessToken());

        // The next screen's drawer has LOGOUT while the session is open; it closes the session and goes away.
        SelectGameSettings next = nextScreen();
        // Fetched before the logout tap; afterwards the same adapter reports five rows, the drawer
        // without LOGOUT.
        ListView list = (ListView) next.findViewById(R.id.navdrawer_list);
        AppDriver.drawer(next, DrawerMenuListAdapter.NAVDRAWER_ITEM_LOGOUT);
        assertFalse(StandAloneApp.getUserSession().isOpened());
        assertFalse(new UserSession().isOpened());
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void drawerHeaderRefreshesAnExpiredSessionUntilTheServerRefusesTheGrant() throws Exception {
        finished(openLoginAndSignIn());
        String expiredToken = StandAloneApp.getUserSession().getAccessToken();
        expireStoredSession();

        // On an expired session the header tap leads LoginVoR to refresh, giving a new token that
        // is stored too and a second /oauth request.
        finished(openLogin(nextScreen()));
        UserSession session = StandAloneApp.getUserSession();
        assertTrue(session.isActive());
        assertNotEquals(expiredToken, session.getAccessToken());
        assertEquals(session.getAccessToken(), new UserSession().getAccessToken());
        assertEquals(2, StandInServer.getRequestCount("/oauth"));

        // A restarted server no longer knows the refresh token (400 invalid_grant): the stored session is dropped.
        StandInServer.stop();
        StandInServer.start();
        expireStoredSession();
        LoginVoR refused = finished(openLogin(nextScreen()));
        assertEquals(1, StandInServer.getRequestCount("/oauth"));
        // On refusal the screen still finishes, toasts connecting_failed and closes the session in
        // memory and in storage.
        assertEquals(refused.getString(R.string.connecting_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(StandAloneApp.getUserSession().isOpened());
        assertFalse(new UserSession().isOpened());
    }

    @Test
    public void failedSignInShowsConnectingFailed() throws Exception {
        // With no server the sign-in fails and the screen stays open, so the test waits for the
        // first toast rather than for finishing.
        StandInServer.stop();
        final LoginVoR login = openLoginAndSignIn();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });

        assertEquals(login.getString(R.string.connecting_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(StandAloneApp.getUserSession().isOpened());
    }

    @Test
    public void suggestionIsPostedAndAnswered() throws Exception {
        // One-slot array so the anonymous callback can hand the response back to the test thread's
        // wait.
        final SuggestionAddResponse[] answer = new SuggestionAddResponse[1];
        WebApiHelper.getInstance(StandAloneApp.getContext()).requestSuggestionAdd("test",
                new SuggestionAddRequest("¿Qué harías?", "Canta.", "2001"), new Callback<SuggestionAddResponse>() {
                    public void success(SuggestionAddResponse response, Response raw) {
                        answer[0] = response;
                    }

                    public void failure(RetrofitError error) {
                        throw error;
                    }
                });
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });

        assertEquals("1", answer[0].returnValue);
        assertEquals(1, StandInServer.getSuggestions().size());
        assertTrue(StandInServer.getSuggestions().get(0).contains("\"reto\":\"Canta.\""));
    }
}
