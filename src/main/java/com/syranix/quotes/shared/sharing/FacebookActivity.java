package com.syranix.quotes.shared.sharing;

import android.support.v7.app.AppCompatActivity;

import com.syranix.quotes.shared.app.QuotesApp;

/**
 * Base of the Facebook sharing screen; the subclass gives the application class.
 */
public abstract class FacebookActivity extends AppCompatActivity {

    protected abstract QuotesApp getApplicationClass();
}
