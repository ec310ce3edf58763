package com.syranix.quotes.shared.screens;

import android.content.pm.PackageManager;
import android.widget.TextView;

/**
 * Base of the About screen.
 */
public abstract class About extends BaseSherlockFragmentActivity {

    // Web page of the About screen, set by the subclass
    protected String urlWebView;

    /**
     * Shows "<name> <versionName>" in the given view.
     */
    protected void setAppNameAndVersion(TextView textView, String appName) {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        textView.setText(appName + " " + versionName);
    }
}
