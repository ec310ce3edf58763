// Stand-in for the Facebook SDK (a sign-in service, not reachable here): receives the login result
// through the activity's onActivityResult, as the real flow returns, and hands it to the callback
// the LoginButton registered.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 0xFACE;
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.login.TOKEN";

    private FacebookCallback<LoginResult> mLoginCallback;

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    /** Returns true when the result was a login result, i.e. it was handled here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || mLoginCallback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            mLoginCallback.onCancel();
            return true;
        }
        AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                data.getStringExtra(EXTRA_USER_ID));
        AccessToken.setCurrentAccessToken(accessToken);
        mLoginCallback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
