// Stand-in for the Facebook SDK (a sign-in service, not reachable here): only remembers that it
// was initialized.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static boolean sInitialized;

    public static synchronized void sdkInitialize(Context context) {
        sInitialized = true;
        Log.i("FacebookSdk", "sdkInitialize()");
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }
}
