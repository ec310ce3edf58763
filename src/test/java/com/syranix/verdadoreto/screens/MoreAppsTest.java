/*
 * Opens the more-apps screen from the drawer of the game-settings screen and inspects its WebView
 * through Robolectric's ShadowWebView. The first test checks the URL loaded on open. It also
 * checks how the WebViewClient splits links between those that stay in the view and those handed
 * to the browser as ACTION_VIEW intents. The second test feeds the client a host-lookup error and
 * checks that the view loads the connection error text and becomes visible.
 */
package com.syranix.verdadoreto.screens;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.adapters.DrawerMenuListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MoreAppsTest {

    /**
     * Going through a full launch exercises the drawer item and the intent it fires, rather than
     * building the activity directly.
     */
    private static MoreAppsStandAlone open() throws Exception {
        SelectGameSettings settings = AppDriver.launch();
        AppDriver.drawer(settings, DrawerMenuListAdapter.NAVDRAWER_ITEM_MORE_APPS);
        return AppDriver.next(settings, MoreAppsStandAlone.class);
    }

    /** The screen's content is its WebView. */
    private static WebView webView(MoreAppsStandAlone moreApps) {
        // This assumes the WebView is the first child of the content frame; a layout that wraps it
        // would break the cast.
        return (WebView) ((ViewGroup) moreApps.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The drawer opens the more-apps page for this version, language and app; links off it go to the browser. */
    @Test
    public void drawerOpensMoreAppsPage() throws Exception {
        MoreAppsStandAlone moreApps = open();
        WebView web = webView(moreApps);
        ShadowWebView shadow = shadowOf(web);

        // The language parameter follows the device locale, so the expected URL is built from that
        // locale rather than fixed.
        String language = moreApps.getResources().getConfiguration().locale.getLanguage();
        assertEquals("http://webviews.moreapps.example/webview/moreApplications.php?ref=androidSAloneMApps"
                + "&device=android&version=5.1.0&language=" + language + "&app=2001", shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // A page of the more-apps site stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web,
                "http://webviews.moreapps.example/webview/moreApplications.php?page=2"));
        // Returning false leaves the load to the WebView, and no intent is fired.
        assertNull(shadowOf(moreApps).getNextStartedActivity());
        // A link off it opens the browser, without the blank=true marker.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://store.example/app?id=42&blank=true&lang=es"));
        Intent browser = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the blank=true pair is removed, and the pairs around it keep their order:
        // id=42&blank=true&lang=es becomes id=42&lang=es.
        assertEquals("http://store.example/app?id=42&lang=es", browser.getDataString());
        // A link without the marker is handed to the browser unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://store.example/app?id=43"));
        assertEquals("http://store.example/app?id=43", shadowOf(moreApps).getNextStartedActivity().getDataString());
    }

    /** A load error replaces the page with the connection error message and shows it. */
    @Test
    public void loadErrorShowsConnectionError() throws Exception {
        MoreAppsStandAlone moreApps = open();
        WebView web = webView(moreApps);
        // The WebView stays invisible while the page loads, so the error path below is what makes
        // it visible.
        assertEquals(View.INVISIBLE, web.getVisibility());

        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());

        // getLastLoadData reports HTML loaded with loadData, which shows that the error text
        // replaces the remote page.
        assertTrue(shadowOf(web).getLastLoadData().data.contains(moreApps.getString(R.string.conn_error)));
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
