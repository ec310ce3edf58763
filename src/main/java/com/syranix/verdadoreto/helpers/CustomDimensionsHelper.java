/*
 * Pushes two user-state values onto the app's tracker. The first is the current user's id, or
 * UserProfile.NO_ID when no user is set. The second is a login or no-login marker, chosen by
 * whether the session is opened. The helper is a lazily created singleton that keeps no per-call
 * state.
 */
package com.syranix.verdadoreto.helpers;

import android.util.Log;

import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.model.UserProfile;

public class CustomDimensionsHelper {

	private static final String TAG = "CustomDimensionsHelper";
	
	private static CustomDimensionsHelper mInstance;

	/**
	 * Keys passed to setCustomDimension; each becomes the suffix of a "&cd" field name.
	 */
	private static final String DIM_KEY_USER_ID = "2";
	private static final String DIM_KEY_SESSION = "3";

	public static CustomDimensionsHelper getInstance() {
		if (mInstance == null) {
			mInstance = new CustomDimensionsHelper();
		}
		return mInstance;
	}

	private CustomDimensionsHelper() {
	}

	public void setUserCustomDimensions() {
		String dimUserIdValue;
		// --- User ID D ---//
		if (StandAloneApp.getUserSession().getUser() != null) {
			dimUserIdValue = StandAloneApp.getUserSession().getUser().id;
		} else {
			dimUserIdValue = UserProfile.NO_ID;
		}

		// --- Session D ---//
		String dimSessionValue;
		if (StandAloneApp.getUserSession().isOpened()) {
			dimSessionValue = Constants.VOR_CUSTOM_DIMENSION_USER_STATE_LOGIN;
		} else {
			dimSessionValue = Constants.VOR_CUSTOM_DIMENSION_USER_STATE_NO_LOGIN;
		}

		setCustomDimension(DIM_KEY_USER_ID, dimUserIdValue);
		setCustomDimension(DIM_KEY_SESSION, dimSessionValue);
	}

	public void setCustomDimension(String key, String value) {
		// The key is prefixed with "&cd", so key "2" becomes the field "&cd2" and key "3" becomes
		// "&cd3".
		StandAloneApp.getInstance().getTrackerHelper().getTracker()
				.set("&cd" + key, value);

		Log.d(TAG, "key: &cd" + key + ", value: " + value);
	}

}
