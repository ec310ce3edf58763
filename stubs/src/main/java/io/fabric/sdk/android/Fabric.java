// Stand-in for the Fabric SDK (not served by any registry here): with() only logs the kits it
// starts; Crashlytics works through its static methods.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i(TAG, "Starting " + kit.getClass().getSimpleName());
        }
        return new Fabric();
    }
}
