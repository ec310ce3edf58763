package com.syranix.quotes.shared.screens;

import android.os.Bundle;

import com.syranix.quotes.shared.utils.UserTask;

/**
 * Splash: loads the active collection off the UI thread, then calls exitSplash().
 */
public abstract class SplashScreen extends BaseSherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new UserTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                mQuotesApp.loadActiveCollection();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                exitSplash();
            }
        }.execute();
    }

    /**
     * Called on the UI thread once the collection is loaded.
     */
    protected abstract void exitSplash();
}
