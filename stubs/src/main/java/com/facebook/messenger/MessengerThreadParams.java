// Stand-in for the Facebook Messenger SDK (not served by any registry here): what Messenger hands
// the app when it opens it to reply in a thread.
package com.facebook.messenger;

public class MessengerThreadParams {

    /** The metadata Messenger carried back from an earlier share of this app. */
    public final String metadata;

    MessengerThreadParams(String metadata) {
        this.metadata = metadata;
    }
}
