package com.syranix.verdadoreto.app;

import android.content.SharedPreferences;
import android.widget.ListView;

import com.syranix.standin.StandInServer;
import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.adapters.DrawerMenuListAdapter;
import com.syranix.verdadoreto.model.UserProfile;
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

import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J7: sign in from the drawer against the stand-in API, stay signed in, sign out; and the suggestion call. */
@RunWith(AppTestRunner.class)
public class SessionTest {

    @Rule
    public ExternalResource server = AppDriver.server();

    private static LoginVoR openLoginAndSignIn() throws Exception {
        SelectGameSettings settings = AppDriver.launch();
        AppDriver.drawer(settings, DrawerMenuListAdapter.NAVDRAWER_ITEM_HEADER);
        LoginVoR login = AppDriver.next(settings, LoginVoR.class);
        login.findViewById(R.id.facebookButton).performClick();
        return login;
    }

    /** Waits for a UserSession callback; returns the failure, or null on success. */
    private static RuntimeException await(final Object[] result) throws Exception {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0] instanceof RuntimeException ? (RuntimeException) result[0] : null;
    }

    private static UserSession.UserSessionOpenCallback into(final Object[] result) {
        return new UserSession.UserSessionOpenCallback() {
            public void success(UserProfile user) {
                result[0] = user;
            }

            public void failure(RuntimeException error) {
                result[0] = error;
            }
        };
    }

    /** The stored session as a later process finds it once the access token has expired. */
    private static UserSession expiredStoredSession() {
        StandAloneApp.getInstance().getPreferences().edit().putLong("SYRANIX_USER_SESSION_ACCESS_TOKEN_EXP", 1).commit();
        UserSession session = new UserSession();
        assertTrue(session.isOpened() && !session.isActive());
        return session;
    }

    @Test
    public void drawerHeaderSignsInAndLogoutSignsOut() throws Exception {
        final LoginVoR login = openLoginAndSignIn();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });

        UserSession session = StandAloneApp.getUserSession();
        assertTrue(session.isActive());
        assertEquals("Lucía", session.getUser().nick);
        assertEquals(1, StandInServer.getRequestCount("/oauth"));
        assertEquals(1, StandInServer.getRequestCount("/v2/user/profile"));
        UserSession stored = new UserSession();
        assertTrue(stored.isActive());
        assertEquals("501", stored.getUser().id);
        assertEquals(session.getAccessToken(), stored.getAccessToken());

        // The next screen's drawer has LOGOUT while the session is open; it closes the session and goes away.
        SelectGameSettings next = Robolectric.buildActivity(SelectGameSettings.class).setup().get();
        ListView list = (ListView) next.findViewById(R.id.navdrawer_list);
        AppDriver.drawer(next, DrawerMenuListAdapter.NAVDRAWER_ITEM_LOGOUT);
        assertFalse(StandAloneApp.getUserSession().isOpened());
        assertFalse(new UserSession().isOpened());
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void expiredSessionIsRefreshedUntilTheServerRefusesTheGrant() throws Exception {
        Object[] opened = new Object[1];
        StandAloneApp.getUserSession().openSession("facebook", "10001", "standin-token", into(opened));
        assertEquals(null, await(opened));

        UserSession restored = expiredStoredSession();
        String expiredToken = restored.getAccessToken();
        Object[] refreshed = new Object[1];
        restored.restoreSession(into(refreshed));
        assertEquals(null, await(refreshed));
        assertTrue(restored.isActive());
        assertNotEquals(expiredToken, restored.getAccessToken());
        assertEquals(restored.getAccessToken(), new UserSession().getAccessToken());

        // A restarted server no longer knows the refresh token: the stored session is dropped.
        StandInServer.stop();
        StandInServer.start();
        UserSession refused = expiredStoredSession();
        Object[] failed = new Object[1];
        refused.restoreSession(into(failed));
        assertEquals("400 invalid_grant", await(failed).getMessage());
        assertFalse(refused.isOpened());
        assertFalse(new UserSession().isOpened());
    }

    @Test
    public void failedSignInShowsConnectingFailed() throws Exception {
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
