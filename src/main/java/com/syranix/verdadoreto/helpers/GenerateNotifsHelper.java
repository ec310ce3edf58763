/*
 * Starts notification and alarm work on the Notifications model as UserTasks, each using the app
 * singleton's preferences. On app entry, default settings are applied once, tracked by a stored
 * flag. After that, regeneration runs only when enough hours have passed since the last stored
 * regenerate time. Only generateNotification reports back: its listener is held in the shared
 * singleton field, called once from RegenerateNotificationTask.onPostExecute and then cleared.
 * Callers that go away should release their listener so it is not called after they are gone.
 */
package com.syranix.verdadoreto.helpers;

import android.util.Log;

import com.syranix.quotes.shared.utils.UserTask;
import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.helpers.listeners.GenerateNotifsListener;
import com.syranix.verdadoreto.model.notifications.Notifications;

public class GenerateNotifsHelper {
	
	private static GenerateNotifsHelper mInstance;
	/**
	 * A single listener slot shared by all callers; a new registration replaces the previous one.
	 */
	private GenerateNotifsListener mListener;

	public static GenerateNotifsHelper getInstance() {
		if (mInstance == null) {
			mInstance = new GenerateNotifsHelper();
		}
		return mInstance;
	}

	//--- PUBLIC METHODS
	
	public void regenerateAlarmaPorEntrada() {
		new RegenerateAlarmaTask().execute();
	}
	
	public void generateAlarma() {
		new GenerateAlarmaTask().execute();
	}
	
	/**
	 * Registers l before starting the task so onNotifsGenerated finds it. Passing null still runs
	 * the regeneration, just without a callback.
	 */
	public void generateNotification(GenerateNotifsListener l) {
		this.mListener = l;
		Log.d("Notification", "GenerateNotifsHelper, generateNotification()");
		new RegenerateNotificationTask().execute();
	}
	
	public void setGenerateNotifsListener(GenerateNotifsListener l) {
		Log.d("Notification", "GenerateNotifsHelper, setGenerateNotifsListener()");
		this.mListener = l;
	}
	

	public void releaseGenerateNotifsListener(GenerateNotifsListener l) {
		Log.d("Notification", "GenerateNotifsHelper, releaseGenerateNotifsListener()");
		// Clears only when l is the registered listener, so a caller releasing late cannot drop
		// someone else's registration.
		if (this.mListener != null && this.mListener == l) {
			this.mListener = null;
		}
	}

	private void onNotifsGenerated() {
		Log.d("Notification", "GenerateNotifsHelper, onNotifsGenerated()");
		if (this.mListener != null) {
			this.mListener.onNotifsGenerated();
		}
		// Cleared after the call, so each registration gets at most one callback.
		this.mListener = null;
	}
	
	//--- AsyncTasks
	
	private class RegenerateAlarmaTask extends UserTask<Void, Void, Boolean> {

		/**
		 * Captured when the task object is created. It is used both to measure elapsed hours and
		 * as the new stored regenerate time, so the two agree.
		 */
		private long nowInMilis = System.currentTimeMillis();

		@Override
		public Boolean doInBackground(Void... v) {
			Log.d("Notification", "GenerateNotifsHelper, RegenerateAlarmaTask, doInBackground()");
			
			boolean isShowed = StandAloneApp.getInstance().
					getDefaultSettingNotificationShowed();
			
			// The default-settings branch runs only until the flag is set. The first entry applies
			// defaults and every later entry takes the throttled branch.
			if (isShowed) {
				normalTreatment();
			} else {
				defaultSettingTreatment();
			}

			return true;
		}
	
		private void normalTreatment() {
			// Regenerates only when at least MIN_TIME_REGENERATE_NOTIF_ALARM whole hours have
			// passed. The stored time is updated only on this branch, so skipped entries do not
			// push the window forward.
			if (getHoursSinceLastRegenerate() >= Constants.MIN_TIME_REGENERATE_NOTIF_ALARM) {
				Log.d("Notification", "GenerateNotifsHelper, RegenerateAlarmaTask, doInBackground(), IF!");
				StandAloneApp standAloneApp = StandAloneApp.getInstance();
				
				Notifications notifications = standAloneApp.getNotifications();

				notifications.regenerateAlarmaPorEntrada(
						standAloneApp.getPreferences());

				standAloneApp.setLastNotifRegenerateTime(
						String.valueOf(nowInMilis));
			}
		}

		private void defaultSettingTreatment() {
			Log.d("Notification", "GenerateNotifsHelper, RegenerateAlarmaTask, defaultSettingTreatment()");
			StandAloneApp standAloneApp = StandAloneApp.getInstance();
			
			Notifications notifications = standAloneApp.getNotifications();
			
			notifications.regenerateAlarmaSettingsDefault(
					standAloneApp.getPreferences());
			
			standAloneApp.setDefaultSettingNotificationShowed(true);
		}

		private long getHoursSinceLastRegenerate() {
			StandAloneApp standAloneApp = StandAloneApp.getInstance();

			String lastCheckInString = standAloneApp
					.getLastNotifRegenerateTime();

			// With no stored time the result equals the minimum, which passes the >= check in
			// normalTreatment, so the first call regenerates.
			long hoursSinceLastCheck = Constants.MIN_TIME_REGENERATE_NOTIF_ALARM;

			if (lastCheckInString != null && !lastCheckInString.equals("")) {
				long lastCheckInMilis = Long.parseLong(lastCheckInString);

				// The stored value is milliseconds kept as a decimal string. Integer division
				// truncates: for example, 5,400,000 ms elapsed gives 1 hour.
				hoursSinceLastCheck = (nowInMilis - lastCheckInMilis) / 1000 / 60 / 60;
			}

			return hoursSinceLastCheck;
		}
	}
	
	private class GenerateAlarmaTask extends UserTask<Void, Void, Boolean> {

	    @Override
		public Boolean doInBackground(Void... v) {
	    	Log.d("Notification", "GenerateNotifsHelper, GenerateAlarmaTask, doInBackground()");
	    	
	    	StandAloneApp standAloneApp = StandAloneApp.getInstance();
	    	
	    	Notifications notifications = standAloneApp.getNotifications();

			notifications.generateAlarma(standAloneApp.getPreferences());

			return true;
		}
	}
	
	private class RegenerateNotificationTask extends UserTask<Void, Void, Boolean> {

	    @Override
		public Boolean doInBackground(Void... v) {
	    	Log.d("Notification", "GenerateNotifsHelper, RegenerateNotificationTask, doInBackground()");
	    	
			StandAloneApp standAloneApp = StandAloneApp.getInstance();
			
			Notifications notifications = standAloneApp.getNotifications();

			notifications.regenerateNotification(standAloneApp.getPreferences());

	        return true;
		}

		/**
		 * The Boolean result is ignored; the listener is notified whenever the task reaches
		 * onPostExecute.
		 */
		@Override
		public void onPostExecute(Boolean success) {
			onNotifsGenerated();
		}
	}
}
