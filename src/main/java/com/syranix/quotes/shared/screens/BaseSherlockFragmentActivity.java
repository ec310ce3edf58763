package com.syranix.quotes.shared.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syranix.quotes.shared.app.QuotesApp;

/**
 * Base of the app's screens: holds the application class the subclass sets and
 * whether the screen is in front.
 */
public abstract class BaseSherlockFragmentActivity extends AppCompatActivity {

    protected QuotesApp mQuotesApp;

    // True between onResume and onPause
    private boolean mInFront = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApplicationClass();
    }

    /**
     * Subclasses set mQuotesApp here.
     */
    protected abstract void setApplicationClass();

    public QuotesApp getApplicationClass() {
        return mQuotesApp;
    }

    public Activity getActivity() {
        return this;
    }

    public boolean isInFront() {
        return mInFront;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInFront = true;
    }

    @Override
    protected void onPause() {
        mInFront = false;
        super.onPause();
    }
}
