/*
 * Signs the user in to the Syranix backend through Facebook. The login button gets a Facebook
 * token and user id, and openSyranixSession passes them to the shared UserSession. Either way the
 * app then logs out of Facebook: on success the screen closes, and on failure a toast is shown and
 * the progress overlay is hidden so the user can try again. When the screen is created with a
 * session already open, it closes at once or first restores that session. Facebook results reach
 * the registered callback only because onActivityResult forwards them to the CallbackManager made
 * in onCreate.
 */
package com.syranix.verdadoreto.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.syranix.quotes.shared.model.analytics.Event;
import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.app.UserSession;
import com.syranix.verdadoreto.helpers.CustomDimensionsHelper;
import com.syranix.verdadoreto.model.UserProfile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;
import java.util.List;

/**
 * This activity represents the login screen where users can log in to Syranix
 * using Facebook.
 */
public class LoginVoR extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LoginVoR";
    /**
     * Read permissions that the login button asks Facebook for. They are set on the button in
     * onCreate before any login can start.
     */
    private static final List<String> FB_PERMISSIONS = Arrays.asList("email", "user_friends");
    private static final String LOGIN_TYPE_FACEBOOK = "facebook";
    private TextView cancelLogin;
    private RelativeLayout syranixLoginProgress;
    private LoginButton fbLoginButton;
    private CallbackManager mCallbackManager;
    /**
     * Public static cache shared by every instance of the screen. It starts null and getCustomType
     * fills it on first use.
     */
    public static Typeface customType = null;

    /**
     * Creates the typeface from the font asset on the first call and returns that same object on
     * later calls. It reads the asset through the application context rather than this activity,
     * so the cached value holds no activity.
     */
    public static Typeface getCustomType() {
        if(customType == null){
            customType = Typeface.createFromAsset(StandAloneApp.getContext().getAssets(),
                    "fonts/articles_font.ttf");
        }
        return customType;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first visit, check if there is a session to be restored
        if (!isFinishing()) {

            // The SDK has to be initialized before setContentView inflates the layout that
            // contains the Facebook LoginButton.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(getApplicationContext());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Window features must be requested before setContentView, so this call comes
                // first.
                supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            }

            setContentView(R.layout.activity_login);

            // Zero elevation removes the action bar's shadow over the overlaid layout.
            getSupportActionBar().setElevation(0);

            syranixLoginProgress = (RelativeLayout) findViewById(R.id.frenyslogin_progress);

            // If a session is open and active, the screen closes at once. If it is open but not
            // active, restoreSession closes the screen on either outcome. With no open session the
            // screen stays for a new login.
            UserSession userSess = StandAloneApp.getUserSession();
            if (userSess.isOpened()) {
                if (userSess.isActive()) {
                    // finish() does not return from onCreate, so the code below still wires up the
                    // buttons on a screen that is already closing.
                    finish();
                } else {
                    restoreSession();
                }
            }

            // The manager must exist before registerCallback and before onActivityResult forwards
            // any Facebook result to it.
            mCallbackManager = CallbackManager.Factory.create();
            fbLoginButton = (LoginButton) findViewById(R.id.facebookButton);
            fbLoginButton.setReadPermissions(FB_PERMISSIONS);
            fbLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    Log.i(TAG, "Facebook Login onSuccess()");
                    // A Syranix session is opened only when Facebook returned both a token and a
                    // user id. Otherwise the Facebook session is dropped with no exception to
                    // report.
                    if (loginResult.getAccessToken() != null && loginResult.getAccessToken().getUserId() != null) {
                        // The overlay stays visible while the backend call runs. Only
                        // syranixSessionError hides it again; on success the screen closes
                        // instead.
                        if (syranixLoginProgress != null) syranixLoginProgress.setVisibility(View.VISIBLE);
                        // We're logged in Facebook's side. Log in Syranix too
                        openSyranixSession(loginResult.getAccessToken().getUserId(),
                                loginResult.getAccessToken().getToken(), LOGIN_TYPE_FACEBOOK);
                    }else {
                        // Facebook session is not correctly opened, don't call
                        // openSyranixSession
                        syranixSessionError(LOGIN_TYPE_FACEBOOK, null, false);
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled Facebook login shows no toast and does not log out of Facebook.
                    // The screen is left as it was.
                    Log.i(TAG, "Facebook Login onCancel()");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.i(TAG, "Facebook Login onError()");
                    // Only this path passes logError as true, so only Facebook SDK errors are
                    // recorded with Crashlytics.logException.
                    syranixSessionError(LOGIN_TYPE_FACEBOOK, exception, true);

                }
            });
            fbLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Open Facebook session
                    if(AccessToken.getCurrentAccessToken() == null) {
                        // Send Analytical event only if user is not logged Facebook
                        StandAloneApp app = StandAloneApp.getInstance();
                        // The event label joins the app's analytics label and the login type, for
                        // example "X - facebook" when the analytics label is "X".
                        Event mAnalyticalEvent = new Event(app.getTrackerHelper().getTracker(),
                                app.getAnalyticsLabel() + " - " + LOGIN_TYPE_FACEBOOK);
                        mAnalyticalEvent.sendInitLogin();
                    }
                }
            });

            TextView textExtra = (TextView) findViewById(R.id.text_extra);
            // Uses the shared static typeface, so the font asset is loaded only once.
            textExtra.setTypeface(getCustomType());

            cancelLogin = (TextView) findViewById(R.id.text_cancel);
            cancelLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Called after finish so the screen slides out to the right while the previous
                    // one slides in from the left.
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The home button closes the screen and the method reports the item as handled. Every
        // other item goes to the superclass.
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    @Override
    protected void onStart() {
        super.onStart();
        //Sets custom dimensions for the current user
        CustomDimensionsHelper.getInstance().setUserCustomDimensions();
        //Store the tracker in this class
        Tracker tracker = StandAloneApp.getInstance().getTrackerHelper().getTracker();
        //Tell the tracker that a new screen has loaded, when it loads
        tracker.setScreenName("Login");
        // The screen name is set on the tracker itself, so this screen hit and any later hits from
        // the same tracker carry "Login".
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is the only way the Facebook login result reaches the callback
        // registered in onCreate.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // RESULT_OK is set before super.finish, so the caller gets OK whether the login succeeded,
        // failed, was cancelled or a session was restored.
        setResult(Activity.RESULT_OK, null);

        super.finish();
    }

    /**
     * Shows the progress overlay and a connecting toast, then asks UserSession to restore the
     * existing session. Both outcomes close the screen, so the overlay is never hidden here. A
     * failure also writes a Crashlytics log line and shows the failed toast.
     */
    protected void restoreSession() {
        if (syranixLoginProgress != null) syranixLoginProgress.setVisibility(View.VISIBLE);
        Toast.makeText(this, R.string.connecting_to_syranix, Toast.LENGTH_LONG).show();
        // Inside the anonymous callback, this refers to the callback, so the activity is captured
        // here for the Toast.
        final Activity activity = this;
        StandAloneApp.getUserSession().restoreSession(new UserSession.UserSessionOpenCallback() {

            @Override
            public void failure(RuntimeException exception) {
                // Failed to restore Syranix session - very strange.
                // Just log this failure on Crashlytics and notify the user
                Crashlytics.log("Restore session failed (LoginVoR)");
                Toast.makeText(activity, R.string.connecting_failed,
                        Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void success(UserProfile user) {
                // Syranix session successfully restored!
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The Facebook access token is passed unchanged as the session token. loginType is final so
     * that both callbacks can use it.
     */
    private void openSyranixSession(String userId, String pass, final String loginType) {
        final Activity activity = this;
        String syranixSessionToken = pass;

        StandAloneApp.getUserSession().openSession(loginType, userId, syranixSessionToken,
                new UserSession.UserSessionOpenCallback() {

                    // Backend failures pass logError as false, so only the Crashlytics log line is
                    // written and the exception is not recorded.
                    @Override
                    public void failure(RuntimeException exception) {
                        // user could not be logged on Syranix backend. Display
                        // an error message.
                        syranixSessionError(loginType, exception, false);
                    }

                    // The steps run in order: the analytics success event, the Facebook app event,
                    // and then the Facebook logout and finish in syranixSessionOpenSuccess.
                    @Override
                    public void success(UserProfile user) {
                        // user successfully opened a Syranix session.
                        StandAloneApp app = StandAloneApp.getInstance();
                        // Send Analytical event
                        Event mAnalyticalEvent = new Event(app.getTrackerHelper().getTracker(),
                                app.getAnalyticsLabel() + " - " + loginType);
                        mAnalyticalEvent.sendSuccessLogin();
                        // Send event to Facebook
                        app.sendFacebookAppEvent(activity, Constants.FB_EVENT_LOGIN, new String[]{loginType});
                        // Syranix session is correctly opened. Disconnect from
                        // Facebook and close this screen
                        syranixSessionOpenSuccess(loginType);
                    }
                });
    }


    /**
     * Only the "facebook" login type logs out through LoginManager. Any other type leaves the
     * provider untouched.
     */
    private void disconnectFromProvider(String loginType, String causeText) {
        if (LOGIN_TYPE_FACEBOOK.equals(loginType)) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Always writes a Crashlytics log line. The exception is recorded only when logError is true
     * and the exception is not null. The method then logs out of the provider, so the next attempt
     * starts a fresh Facebook login. It shows the failed toast and hides the progress overlay, and
     * the screen stays open.
     */
    private void syranixSessionError(String loginType, Exception exception, boolean logError) {

        Crashlytics.log("Open session failed (LoginAppExpress)");

        if (logError && exception != null)
            Crashlytics.logException(exception);

        // Disconnect from provider and display an error message
        disconnectFromProvider(loginType, "syranixSessionError");
        Toast.makeText(this, R.string.connecting_failed, Toast.LENGTH_LONG).show();

        // Return to the initial log in state
        if (syranixLoginProgress != null) syranixLoginProgress.setVisibility(View.GONE);
    }

    /**
     * Logs out of Facebook once the Syranix session is open, so from then on the login lives only
     * in UserSession. The screen then closes with RESULT_OK.
     */
    private void syranixSessionOpenSuccess(String loginType) {
        // Disconnect from provider and close this screen
        disconnectFromProvider(loginType, "syranixSessionOpenSuccess");
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
