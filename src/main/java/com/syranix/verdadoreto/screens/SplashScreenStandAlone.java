/*
 * Splash screen for the standalone app. On creation it stores the selected app id, read from a
 * string resource, on the app. exitSplash checks that the data access layer has a database helper.
 * If it does not, the user is warned and the splash closes without going on. Otherwise it opens
 * SelectGameSettings, carrying any cached app-invite intent, and closes with a slide animation.
 */
package com.syranix.verdadoreto.screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.syranix.quotes.shared.screens.SplashScreen;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.data.StandAloneDataAccessLayer;
import com.google.android.gms.appinvite.AppInviteReferral;

public class SplashScreenStandAlone extends SplashScreen {

    private static final String TAG = "SplashScreenStandAlone";
    /**
     * Set only on first creation, and only when the launching intent has an app-invite referral.
     */
    private Intent mCachedInvitationIntent = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (AppInviteReferral.hasReferral(intent)) {
                mCachedInvitationIntent = intent;
            }
        }
        // Setting content view
        setContentView(R.layout.activity_splash);

        // Relies on mQuotesApp being assigned by this point, which is done by setApplicationClass.
        setAppId();
    }

    private void setAppId() {
        //Set the selected app_id
        String app_id = getResources().getString(R.string.app_id_bbdd);
        mQuotesApp.setAppIdSelected(app_id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void exitSplash() {
        //Warn the user if the db was not copied correctly
        StandAloneDataAccessLayer dal = (StandAloneDataAccessLayer) mQuotesApp.getDataAccessLayer();
        // If the database was not copied, the user is warned and the splash finishes without
        // starting the next screen, but only while it is in front.
        if (dal == null || dal.getDbOpenHelper() == null) {
            if (getActivity() != null && isInFront()) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.copy_base_ko), Toast.LENGTH_LONG);
                // Centers the warning on screen instead of showing it at the default position.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
                return;
            }
        }
        final Intent newIntent;
        // A copy of the invitation intent keeps its referral data, and setClass points it at
        // SelectGameSettings.
        if (mCachedInvitationIntent != null) {
            newIntent = new Intent(mCachedInvitationIntent)
                    .setClass(this, SelectGameSettings.class);
        } else {
            newIntent = new Intent(this, SelectGameSettings.class);
        }
        // The next screen starts without its own animation. The slide set after finish is the one
        // that applies.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(newIntent);
        // Close splash screen activity
        finish();

        // Called after finish so the splash slides out to the left while the next screen slides in
        // from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Assigns the app singleton only when mQuotesApp is null, and reloads the active theme on
     * every call.
     */
    @Override
    protected void setApplicationClass() {
        if (mQuotesApp == null) {
            mQuotesApp = StandAloneApp.getInstance();
        }
        mQuotesApp.loadActiveTheme();
    }
}
