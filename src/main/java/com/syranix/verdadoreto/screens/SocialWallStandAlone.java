/*
 * Ties the shared social wall screen to StandAloneApp and reports this activity's start and stop
 * to the analytics object of the app's tracker helper, each after the superclass's own lifecycle
 * work.
 */
package com.syranix.verdadoreto.screens;

import com.syranix.quotes.shared.screens.SocialWall;
import com.syranix.verdadoreto.app.StandAloneApp;

public class SocialWallStandAlone extends SocialWall {

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mQuotesApp.getTrackerHelper().getAnalytics().reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mQuotesApp.getTrackerHelper().getAnalytics().reportActivityStop(this);
    }

    /**
     * Assigns StandAloneApp only when mQuotesApp is still null, so an app object already in place
     * is kept.
     */
    @Override
    protected void setApplicationClass() {
        if (mQuotesApp == null) {
            mQuotesApp = StandAloneApp.getInstance();
        }
    }
}
