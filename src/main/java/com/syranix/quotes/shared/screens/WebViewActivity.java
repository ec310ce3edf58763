package com.syranix.quotes.shared.screens;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.syranix.quotes.shared.app.QuotesApp;

/**
 * A screen showing one WebView. The subclass builds the URL (armadoUrl) and loads it;
 * the WebView is shown once the page has finished (setScreenContent).
 */
public abstract class WebViewActivity extends BaseSherlockFragmentActivity {

    protected WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebview = new WebView(this);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Hidden until the page (or the error message) has loaded
        mWebview.setVisibility(View.INVISIBLE);
        setContentView(mWebview);
    }

    @Override
    protected void setApplicationClass() {
        mQuotesApp = (QuotesApp) getApplication();
    }

    /**
     * The URL the screen loads.
     */
    protected abstract String armadoUrl();

    /**
     * The page name of a URL: its last path segment, without the query,
     * e.g. "moreApplications.php".
     */
    protected String getPageName(String url) {
        String page = url;
        int query = page.indexOf('?');
        if (query >= 0) {
            page = page.substring(0, query);
        }
        return page.substring(page.lastIndexOf('/') + 1);
    }

    /**
     * Shows the loaded content.
     */
    protected void setScreenContent() {
        mWebview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
