/*
 * Shows a remote "more apps" page in the WebView inherited from WebViewActivity. The page address
 * comes from a template whose three %@ placeholders armadoUrl fills with the app version, the
 * language and the selected app id. The custom WebViewClient keeps links to the page's own address
 * inside the WebView and opens every other link in an external viewer. On a load error it shows an
 * inline message instead of the page. After a finished page or a load error, setScreenContent is
 * called.
 */
package com.syranix.verdadoreto.screens;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syranix.quotes.shared.screens.WebViewActivity;
import com.syranix.quotes.shared.utils.Utils;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;

public class MoreAppsStandAlone extends WebViewActivity {

    /**
     * The %@ placeholders are filled in order: version, language, app. The order matters because
     * armadoUrl replaces them one at a time from the left.
     */
    private static final String URL_ANDROID_MOREAPPS = "http://webviews.moreapps.example/webview/moreApplications.php?ref=androidSAloneMApps&device=android&version=%@&language=%@&app=%@";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is skipped when the superclass onCreate has already finished the activity.
        if(!isFinishing()) {
            //Display home button on action bar
            getSupportActionBar().setHomeButtonEnabled(true);
            //Set title on action bar
            getSupportActionBar().setTitle(R.string.menu_masapps_label);
            //Set activity orientation to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mWebview.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean retVal = false;
                    //For MoreApps, we want to intercept the URLs to launch browser, except if we are browsing on Moreapps web
                    if (url.contains(getPageName(URL_ANDROID_MOREAPPS))) {
                        retVal = false;
                    } else {
                        // The blank=true marker is removed with Utils.removeParameter before the
                        // link is opened externally. Links without the marker are opened as they
                        // are.
                        if (url.contains("blank=true")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.removeParameter(url, "blank=true")));
                            startActivity(intent);
                        } else {
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        retVal = true;
                    }
                    return retVal;
                }

                // Has no @Override annotation but still overrides WebViewClient.onPageFinished. It
                // updates the screen content after each page finishes loading.
                public void onPageFinished(final WebView view, final String url) {
                    super.onPageFinished(view, url);
                    setScreenContent();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                        String failingUrl) {
                    // Stops the failed load, then puts a centered message in its place, using the
                    // localized conn_error string as HTML.
                    view.stopLoading();
                    view.loadData(
                            "<div style='width: 100%;height: 100px;position: absolute;top:0;bottom: 0;left: 0;right: 0;margin: auto;text-align:center;font-size: 1.2em'>"
                                    + getResources().getString(R.string.conn_error) + "</div>"
                            , "text/html", "utf-8");
                    setScreenContent();
                }
            });
            mWebview.loadUrl(armadoUrl());
        }
    }

    /**
     * Fills the placeholders from left to right. For example, version "2.1", language "es" and app
     * "7" end in version=2.1&language=es&app=7. The last step uses replace, which changes every
     * remaining %@, but only one is left by then.
     */
    @Override
    protected String armadoUrl() {
        String url = URL_ANDROID_MOREAPPS;
        // Stays empty if the package lookup fails, which leaves the version parameter blank in the
        // URL.
        String myVersion = "";
        //Get app versionName
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            myVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        url = url.replaceFirst("%@", myVersion);
        //Get language
        String locale = getResources().getConfiguration().locale.getLanguage();
        url = url.replaceFirst("%@", locale);

        //Get app
        String app = StandAloneApp.getInstance().getAppIdSelected();
        url = url.replace("%@", app);

        return url;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen. Every other item goes to the superclass.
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
    public void onBackPressed() {
        super.onBackPressed();
    }
}
