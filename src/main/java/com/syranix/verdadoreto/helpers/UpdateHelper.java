/*
 * Downloads content updates, merges them into the local database and reports the outcome to one
 * listener. Update checks connectivity first and reports an error at once when offline. Otherwise
 * UpdateTask builds a URL from the selected app id and the last stored update time, then fetches
 * and parses the response. It writes any quotes to the data layer, stores the new time and reloads
 * an active collection if there is one. onPostExecute then routes to onUpdateSuccess or
 * onUpdateError, and each of these notifies and clears the listener. The last update time is kept
 * in SharedPreferences in seconds, with UPDATED_NEVER marking it as unset.
 */
package com.syranix.verdadoreto.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.syranix.quotes.shared.utils.UserTask;
import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.data.StandAloneDataAccessLayer;
import com.syranix.verdadoreto.helpers.listeners.UpdateListener;
import com.syranix.verdadoreto.io.AppUpdateHandler;
import com.syranix.verdadoreto.io.model.AppUpdateResponse;
import com.syranix.verdadoreto.utils.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class UpdateHelper {
	
	private static final String PREFS_LAST_UPDATE_TIME = "PREFS_LAST_UPDATE_TIME";
	
	private static final String TAG = "UpdateHelper";
	
	/**
	 * Marker for no stored time; getLastUpdateTime also returns it when the key is missing.
	 */
	public static final long UPDATED_NEVER = -2;
	
	private static UpdateHelper mInstance;
	private UpdateListener mListener;

	public static UpdateHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UpdateHelper();
		}
		return mInstance;
	}

	/**
	 * The listener passed here replaces any registered one; it is notified at most once and then
	 * cleared.
	 */
	public void Update(UpdateListener l, boolean fromUi) {
		this.mListener = l;
		Log.d("Update", "UpdateHelper, Update()");

		boolean isOnline = Utils
				.isOnline(StandAloneApp.getContext());

		if (!isOnline) {
			if (this.mListener != null) {
				this.mListener.onUpdateError();
			}
			this.mListener = null;

			onUpdateError();
		} else {
			// fromUi reaches doInBackground as v[0] and is forwarded to executeGet.
			new UpdateTask().execute(fromUi);
		}
	}
	
	public void setUpdateListener(UpdateListener l) {
		Log.d("Update", "UpdateHelper, setUpdateListener()");
		this.mListener = l;
	}
	

	public void releaseUpdateListener(UpdateListener l) {
		Log.d("Update", "UpdateHelper, releaseUpdateListener()");
		if (this.mListener != null && this.mListener == l) {
			this.mListener = null;
		}
	}
	
	/**
	 * Store the last update time in {@link SharedPreferences} under the
	 * PREFS_LAST_UPDATE_TIME key.
	 * 
	 * @param updateTime the update time in seconds, or UPDATED_NEVER to reset it
	 * @return boolean true if the value was successfully committed
	 */
	private boolean storeLastUpdateTime(long updateTime) {
		Log.d("Update", "UpdateHelper, storeLastUpdateTime(), updateTime="+updateTime);
		
		SharedPreferences storage = StandAloneApp.getInstance().getPreferences();
		SharedPreferences.Editor editor = storage.edit();
		editor.putLong(UpdateHelper.PREFS_LAST_UPDATE_TIME, updateTime);
		
		// commit writes synchronously and returns whether it succeeded; resetLastUpdateTime
		// ignores that result.
		return editor.commit();
	}
	
	private long getLastUpdateTime() {
		return StandAloneApp.getInstance().getPreferences().
				getLong(UpdateHelper.PREFS_LAST_UPDATE_TIME, UPDATED_NEVER);
	}
	
	public void resetLastUpdateTime() {
		storeLastUpdateTime(UPDATED_NEVER);
	}

	private String getUpdateUrl() {
		String url = "https://updates.example/q/update.php?ref=updateAndroid&app=%@&command=QuotesPDA";
		
		String appId = StandAloneApp.getInstance().getAppIdSelected();
		
		// "%@" has no regex metacharacters, so replaceFirst matches it literally and puts the app
		// id at the first occurrence.
		return url.replaceFirst("%@", appId);
	}
	
	public long getHoursSinceLastUpdate() {
		// Both now and the stored time are in seconds. For example, stored 1,000 and now 8,200
		// gives 7,200 / 3,600 = 2 hours, truncated toward zero. If the app was never updated, the
		// result is MIN_TIME_UPDATE.
		long now = Utils.getCurrentTimeStamp().getTime() / 1000;
		
		long lastCheckInSeconds = getLastUpdateTime();

		long hoursSinceLastCheck = Constants.MIN_TIME_UPDATE;

		if (lastCheckInSeconds != UPDATED_NEVER) {
			hoursSinceLastCheck = (now - lastCheckInSeconds) / 3600;
		}
		
		Log.d("Update", "UpdateHelper, getHoursSinceLastUpdate(), hoursSinceLastCheck="+hoursSinceLastCheck);

		return hoursSinceLastCheck;
	}
	
	private String getUpdateUrlWithUpdatesSince(final String updatesSince) {
		// Appends the since-parameter, then fills the first %@ left after getUpdateUrl's
		// substitution with updatesSince.
		String url = getUpdateUrl() + Constants.URL_UPDATE_SINCE_PARAMETER;
		
		return url.replaceFirst("%@", updatesSince);
	}
	
	private class UpdateTask extends UserTask<Boolean, Void, Boolean> {
		
		private AppUpdateResponse mAppUpdateResponse = null;

		@Override
		public void onPreExecute() {
		}

		@Override
		public Boolean doInBackground(Boolean... v) {
			Log.d("Update", "UpdateHelper, UpdateTask, doInBackground()");
			
			Boolean fromUi = v[0];

			boolean result = false;

			Context context = StandAloneApp.getContext();

			long lastUpdateTime = getLastUpdateTime();
			
			// With no stored time, the request asks for updates since NEWEST_UPDATE_TIME rather
			// than sending the marker.
			if (lastUpdateTime == UpdateHelper.UPDATED_NEVER) {
				// Default starting point when never updated
				lastUpdateTime = Constants.NEWEST_UPDATE_TIME;
			}

			String url = getUpdateUrlWithUpdatesSince(Long.toString(lastUpdateTime));
			
			Log.d("Update", "UpdateHelper, Update(), lastUpdateTime="+lastUpdateTime+", url="+url);

			// We save the update time before downloading the update, because
			//   we will set the news update time to that one.
			long now = Utils.getCurrentTimeStamp().getTime() / 1000;

			try {
				mAppUpdateResponse = (AppUpdateResponse) new com.syranix.quotes.shared.io.Utils(context)
						.executeGet(url, new AppUpdateHandler(context), fromUi);

				// A non-null response counts as success even without quotes. The stored time
				// advances only when quotes were written, so an empty response leaves the
				// since-point unchanged.
				if (mAppUpdateResponse != null) {
					result = true;
					
					if (mAppUpdateResponse.hasQuotes()) {
						((StandAloneDataAccessLayer) StandAloneApp.getInstance().
								getDataAccessLayer()).UpdateBBDD(
										mAppUpdateResponse, lastUpdateTime != UpdateHelper.UPDATED_NEVER);
						UpdateHelper.this.storeLastUpdateTime(now);

						if (StandAloneApp.getInstance().hasActiveCollection()) {
							Log.d("Update", "UpdateHelper, reloadActiveCollection()");
							StandAloneApp.getInstance().reloadActiveCollection();
						}
						
						Log.d("Update", "UpdateHelper, numberOfQuotes="+mAppUpdateResponse.getNumberOfQuotes());
					}
				}
			} catch (SocketTimeoutException e) {
				// SocketTimeoutException extends IOException, so its catch must come first. In
				// both cases result stays false and the error path runs.
				Crashlytics.log(Log.ERROR, TAG,
						"Fallo SocketTimeoutException en executeGet()");
				Crashlytics.setString("Error_Url", url);
				Crashlytics.logException(e);
			} catch (IOException e) {
				// Error Generating JSON object
				Log.w(TAG,
						"Error generating JSON Object, IOException ", e);
			} catch (Throwable e) {
				// Error Generating JSON object, or storing it: the update failed
				result = false;
				// Because result is reset just above, a failure after the response was accepted,
				// for example while writing to the data layer, is reported through onUpdateError.
				Log.w(TAG,
						"Error generating JSON Object, Throwable ", e);
			}

			return result;
		}
		
		@Override
		public void onPostExecute(Boolean resultOk) {
			// mAppUpdateResponse is non-null whenever resultOk is true, since result only becomes
			// true after the null check.
			if (resultOk) {
				onUpdateSuccess(mAppUpdateResponse);
			} else {
				onUpdateError();
			}
		}
	}
	
	private void onUpdateSuccess(AppUpdateResponse mAppUpdateResponse) {
		Log.d("Update", "UpdateHelper, onUpdateSuccess()");

		// A response without quotes is still a success and is reported as 0 new quotes.
		if (mAppUpdateResponse.hasQuotes()) {
			if (this.mListener != null) {
				this.mListener.onUpdateSuccess(mAppUpdateResponse
						.getNumberOfQuotes());
			}
		} else {
			if (this.mListener != null) {
				this.mListener.onUpdateSuccess(0);
			}
		}

		this.mListener = null;
	}
	
	private void onUpdateError() {
		Log.d("Update", "UpdateHelper, onUpdateError()");
		if (this.mListener != null) {
			this.mListener.onUpdateError();
		}
		this.mListener = null;
	}
}
