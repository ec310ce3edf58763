// Stand-in for the Facebook Messenger SDK (not served by any registry here): what is shared to
// Messenger, an image uri with its mime type and the app's metadata.
package com.facebook.messenger;

import android.net.Uri;

public class ShareToMessengerParams {

    private final Uri mUri;
    private final String mMimeType;
    private final String mMetaData;

    private ShareToMessengerParams(Builder builder) {
        mUri = builder.mUri;
        mMimeType = builder.mMimeType;
        mMetaData = builder.mMetaData;
    }

    public static Builder newBuilder(Uri uri, String mimeType) {
        return new Builder(uri, mimeType);
    }

    public Uri getUri() {
        return mUri;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getMetaData() {
        return mMetaData;
    }

    public static class Builder {

        private final Uri mUri;
        private final String mMimeType;
        private String mMetaData;

        private Builder(Uri uri, String mimeType) {
            mUri = uri;
            mMimeType = mimeType;
        }

        public Builder setMetaData(String metaData) {
            mMetaData = metaData;
            return this;
        }

        public ShareToMessengerParams build() {
            return new ShareToMessengerParams(this);
        }
    }
}
