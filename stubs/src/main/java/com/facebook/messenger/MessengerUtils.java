// Stand-in for the Facebook Messenger SDK (not served by any registry here): Messenger is not
// installed, so sharing keeps the last shared params and logs; the reply flow reads Messenger's
// extras from the intent and answers through the activity result.
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class MessengerUtils {

    private static final String TAG = "MessengerUtils";

    public static final String EXTRA_METADATA = "com.facebook.orca.extra.METADATA";

    /** The params of the last shareToMessenger or finishShareToMessenger call. */
    public static ShareToMessengerParams lastSharedParams;

    public static void shareToMessenger(Activity activity, int requestCode,
                                        ShareToMessengerParams shareToMessengerParams) {
        lastSharedParams = shareToMessengerParams;
        Log.i(TAG, "shareToMessenger " + shareToMessengerParams.getUri() + " "
                + shareToMessengerParams.getMetaData());
    }

    /** Hands the shared image back to the Messenger thread that opened the activity. */
    public static void finishShareToMessenger(Activity activity,
                                              ShareToMessengerParams shareToMessengerParams) {
        lastSharedParams = shareToMessengerParams;
        Log.i(TAG, "finishShareToMessenger " + shareToMessengerParams.getUri() + " "
                + shareToMessengerParams.getMetaData());
        Intent result = new Intent();
        result.setDataAndType(shareToMessengerParams.getUri(), shareToMessengerParams.getMimeType());
        result.putExtra(EXTRA_METADATA, shareToMessengerParams.getMetaData());
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /** The thread params when Messenger opened the app with intent, else null. */
    public static MessengerThreadParams getMessengerThreadParamsForIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_METADATA)) {
            return null;
        }
        return new MessengerThreadParams(intent.getStringExtra(EXTRA_METADATA));
    }
}
