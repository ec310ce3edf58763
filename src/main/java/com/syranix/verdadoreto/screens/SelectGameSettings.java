/*
 * Lets the user choose between remote and in-person play, with an optional extreme mode. Both
 * choices are stored on the StandAloneApp singleton, and then RandomQuotesStandAlone is opened and
 * this screen closes. An app-invite intent received on first creation is kept and copied into the
 * next screen's intent, so its referral data travels on. The two public click handlers differ only
 * in the in-person flag they pass.
 */
package com.syranix.verdadoreto.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.google.android.gms.appinvite.AppInviteReferral;

public class SelectGameSettings extends BaseDrawerMenu {

    private static final String TAG = "SelectGameSettings";
    /**
     * Holds the launching intent only when it carries an app-invite referral. On first creation it
     * is set in onCreate; in a recreated instance it stays null.
     */
    private Intent mCachedInvitationIntent = null;
    private boolean playExtreme = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savedInstanceState is null only on first creation, so the referral is checked just once
        // per fresh launch.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (AppInviteReferral.hasReferral(intent)) {
                mCachedInvitationIntent = intent;
            }
        }
        // Setting content view
        setContentView(R.layout.activity_game_settings);

        setupDrawerMenu();

        final ToggleButton toggleButtonExtreme = (ToggleButton)findViewById(R.id.toggle_extremo);
        // playExtreme stays false until the toggle changes, and it follows the toggle's checked
        // state on each change, a click or the state restored after a recreation.
        toggleButtonExtreme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Is the toggle on?
                playExtreme = isChecked;
            }
        });
    }


    public void onButtonDistanciaClick(View v) {
        setupSettings(false, playExtreme);
    }

    public void onButtonPresencialClick(View v) {
        setupSettings(true, playExtreme);
    }

    /**
     * Writes both settings to the app before starting the next screen. Copying the cached intent
     * keeps its action, data and extras, and setClass points it at RandomQuotesStandAlone. Without
     * a cached intent, a plain intent is used.
     */
    protected void setupSettings(boolean playPresencial, boolean playExtreme) {
        StandAloneApp.getInstance().setGamePresencial(playPresencial);
        StandAloneApp.getInstance().setGameExtreme(playExtreme);

        final Intent newIntent;
        if (mCachedInvitationIntent != null) {
            newIntent = new Intent(mCachedInvitationIntent)
                    .setClass(this, RandomQuotesStandAlone.class);
        } else {
            newIntent = new Intent(this, RandomQuotesStandAlone.class);
        }
        // Starts the next screen without a transition animation.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(newIntent);
        // Close this screen
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Assigns the app singleton only if mQuotesApp is still null, and loads the active theme on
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
