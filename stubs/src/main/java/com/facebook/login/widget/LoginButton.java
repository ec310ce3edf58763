// Stand-in for the Facebook SDK login button (a sign-in service, not reachable here): a click
// signs in a stand-in user and returns the result through the hosting activity's
// onActivityResult, as the real login screen does, so it reaches the CallbackManager forwarded there.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.lang.reflect.Method;
import java.util.List;

public class LoginButton extends Button {

    private static final String TAG = "LoginButton";
    private static final String STAND_IN_USER_ID = "10001";

    private List<String> mReadPermissions;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        mReadPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    /** The app's own OnClickListener runs first, then the stand-in login. */
    @Override
    public boolean performClick() {
        super.performClick();
        logIn();
        return true;
    }

    private void logIn() {
        Log.i(TAG, "Stand-in login of user " + STAND_IN_USER_ID + ", permissions " + mReadPermissions);
        final Intent data = new Intent()
                .putExtra(CallbackManager.EXTRA_USER_ID, STAND_IN_USER_ID)
                .putExtra(CallbackManager.EXTRA_TOKEN,
                        "standin-" + STAND_IN_USER_ID + "-" + Long.toHexString(System.currentTimeMillis()));
        Context context = getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        final Activity activity = (Activity) context;
        // The result comes back later, as it would after the login screen closed.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, CallbackManager.LOGIN_REQUEST_CODE,
                            Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
