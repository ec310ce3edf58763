/*
 * Keeps the notification schedule (a Frequency, an hour and minute, the day an alarm was last set,
 * and one stored NotifRandomQuotes) in a single shared instance that mirrors SharedPreferences
 * keys prefixed with the app's package name. getInstance loads all four from preferences on its
 * first call. The save methods for frequency, time and alarm day commit to preferences and update
 * the in-memory copy only after a successful commit. Scheduling methods branch on the current
 * frequency: they may build and store a random generic notification, then ask setAlarm to register
 * one RTC_WAKEUP alarm that starts NotifsAlertService a number of days ahead at the stored time.
 * resetAlarm uses the recorded day to work out how many of the frequency's days remain, and
 * deleteAlarm cancels the same PendingIntent and clears that day.
 */
package com.syranix.verdadoreto.model.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.services.NotifsAlertService;
import com.syranix.verdadoreto.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Notifications {

	private static final String TAG = "Notifications";

	/**
	 * Holds the single instance; the preferences passed to getInstance are read only when this is
	 * still null, so later calls ignore their argument.
	 */
	private static Notifications randomQuotesNotifs = null;

	private NotifRandomQuotes mNotification;
	/**
	 * In-memory copies of the stored settings; other methods read these rather than preferences,
	 * so they stay current only through the load and save methods below.
	 */
	private Frequency actualFrequency;
	private int actualHour;
	private int actualMinute;
	/**
	 * Date-only text written by setAlarm via dateToString, or null when no alarm day is stored.
	 */
	private String alarmDaySetting;

	private static final long SECONDS_PER_DAY = 24 * 60 * 60;

	private Notifications(
			SharedPreferences aPreferences) {
		init(aPreferences);
	}

	/**
	 * For singletonClass instantiated through the getInstance() method
	 * 
	 * @return the single instance of this class.
	 */
	public static synchronized Notifications getInstance(
			SharedPreferences aPreferences) {
		if (randomQuotesNotifs == null) {
			randomQuotesNotifs = new Notifications(aPreferences);
		}
		return randomQuotesNotifs;
	}

	/**
	 * Initialize all the property or object of this class.
	 */
	private void init(
			SharedPreferences aPreferences) {

		loadActualFrequency(aPreferences);
		loadActualTime(aPreferences);
		loadNotification(aPreferences);
		loadAlarmDaySetting(aPreferences);

	}

	// Getter & Settler -------------------------------------------
	/**
	 * Return the actualFrequency (Frequency)
	 * 
	 * @return
	 */
	public Frequency getActualFrequency() {
		return actualFrequency;
	}

	/**
	 * Set the actualFrequency Frequency
	 * 
	 * @param aFreq
	 */
	public void setActualFrequency(Frequency aFreq) {
		this.actualFrequency = aFreq;
	}

	public void saveActualFrequency(SharedPreferences app_preferences,
			Frequency aFreq) {
		String packageName = StandAloneApp.getContext().getPackageName();
		boolean result = false;
		SharedPreferences.Editor editPrefs = app_preferences.edit();
		// The id is stored as a String, so loadActualFrequency has to parse it back with
		// Integer.parseInt.
		editPrefs.putString(packageName + "_NOTIFS_FREQUENCY",
				String.valueOf(aFreq.freqId));
		result = editPrefs.commit();
		// commit() is synchronous and returns false on a failed write; in that case the cached
		// frequency keeps its old value.
		if (result) {
			setActualFrequency(aFreq);
		}
	}

	/**
	 * Get actualFrequency from SharedPreferences
	 */
	public void loadActualFrequency(SharedPreferences app_preferences) {
		String packageName = StandAloneApp.getContext().getPackageName();
		int auxFreqId;
		try {
			// Falls back to Frequency.aVeces when the key is absent; if the stored text isn't a
			// number, the catch only logs, so actualFrequency keeps whatever it held before.
			auxFreqId = Integer.parseInt(app_preferences.getString(packageName
					+ "_NOTIFS_FREQUENCY",
					String.valueOf(Frequency.aVeces.freqId)));
			this.actualFrequency = Frequency.getFreqById(auxFreqId);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			Log.i(TAG,
					"loadActualFrequency(), NumberFormatException: "
							+ ex.getMessage());
		}
	}

	public void saveActualTime(SharedPreferences app_preferences, int aHour,
			int aMinute) {
		saveActualHour(app_preferences, aHour);
		saveActualMinute(app_preferences, aMinute);
	}

	public void saveActualHour(SharedPreferences app_preferences, int aHour) {
		String packageName = StandAloneApp.getContext().getPackageName();
		boolean result = false;
		SharedPreferences.Editor editPrefs = app_preferences.edit();
		editPrefs.putInt(packageName + "_NOTIFS_HOUR", aHour);
		result = editPrefs.commit();
		if (result) {
			setActualHour(aHour);
		}
	}

	public void saveActualMinute(SharedPreferences app_preferences, int aMinute) {
		String packageName = StandAloneApp.getContext().getPackageName();
		boolean result = false;
		SharedPreferences.Editor editPrefs = app_preferences.edit();
		editPrefs.putInt(packageName + "_NOTIFS_MINUTES", aMinute);
		result = editPrefs.commit();
		if (result) {
			setActualMinute(aMinute);
		}
	}

	/**
	 * Get actualHour and actualMinute from SharedPreferences
	 */
	public void loadActualTime(SharedPreferences app_preferences) {
		this.actualHour = this.loadActualHour(app_preferences);
		this.actualMinute = this.loadActualMinutes(app_preferences);
	}

	public int loadActualHour(SharedPreferences app_preferences) {
		String packageName = StandAloneApp.getContext().getPackageName();
		Calendar hora = Calendar.getInstance();
		int hour = hora.get(Calendar.HOUR_OF_DAY);

		// When no hour is stored yet, the current clock hour is used, so on a first run the time
		// depends on when loading happened.
		int actualHour = app_preferences.getInt(packageName + "_NOTIFS_HOUR",
				hour);

		return actualHour;
	}

	public int loadActualMinutes(SharedPreferences app_preferences) {
		String packageName = StandAloneApp.getContext().getPackageName();
		Calendar hora = Calendar.getInstance();
		int minute = hora.get(Calendar.MINUTE);

		int actualMinute = app_preferences.getInt(packageName
				+ "_NOTIFS_MINUTES", minute);

		return actualMinute;
	}

	public String actualTimeToString() {
		String sHour;
		String sMinute;

		// Pads to two digits, e.g. hour 7 and minute 5 give "07:05", while 14 and 30 give "14:30".
		if (actualHour < 10) {
			sHour = "0" + actualHour;
		} else {
			sHour = String.valueOf(actualHour);
		}

		if (actualMinute < 10) {
			sMinute = "0" + actualMinute;
		} else {
			sMinute = String.valueOf(actualMinute);
		}

		return sHour + ":" + sMinute;
	}

	/**
	 * Return the actualHour (int)
	 * 
	 * @return
	 */
	public int getActualHour() {
		return actualHour;
	}

	/**
	 * Set the actualHour int
	 * 
	 * @param aHour
	 */
	public void setActualHour(int aHour) {
		this.actualHour = aHour;
	}

	/**
	 * Return the actualMinute (int)
	 * 
	 * @return
	 */
	public int getActualMinute() {
		return actualMinute;
	}

	/**
	 * Set the actualMinute int
	 * 
	 * @param aMinute
	 */
	public void setActualMinute(int aMinute) {
		this.actualMinute = aMinute;
	}

	/**
	 * Return the alarmDaySetting (String)
	 * 
	 * @return
	 */
	public String getAlarmDaySetting() {
		return alarmDaySetting;
	}

	/**
	 * Set the alarmDaySetting String
	 * 
	 * @param aDate
	 */
	public void setAlarmDaySetting(String aDate) {
		this.alarmDaySetting = aDate;
	}

	public void loadAlarmDaySetting(SharedPreferences app_preferences) {
		String packageName = StandAloneApp.getContext().getPackageName();
		setAlarmDaySetting(app_preferences.getString(packageName
				+ "_NOTIFS_ALARM_DATE", null));
	}

	public void saveAlarmDaySetting(SharedPreferences app_preferences,
			String aDate) {
		String packageName = StandAloneApp.getContext().getPackageName();
		boolean result = false;
		SharedPreferences.Editor editPrefs = app_preferences.edit();
		editPrefs.putString(packageName + "_NOTIFS_ALARM_DATE", aDate);
		result = editPrefs.commit();
		if (result) {
			setAlarmDaySetting(aDate);
		}
	}

	public void deleteAlarmDaySetting(SharedPreferences app_preferences) {
		String packageName = StandAloneApp.getContext().getPackageName();
		boolean result = false;
		SharedPreferences.Editor editPrefs = app_preferences.edit();
		editPrefs.remove(packageName + "_NOTIFS_ALARM_DATE");
		result = editPrefs.commit();
		if (result) {
			// Reloading after the key is removed sets alarmDaySetting to null, because
			// loadAlarmDaySetting defaults to null; resetAlarm then has nothing to schedule.
			loadAlarmDaySetting(app_preferences);
		}
	}

	private String dateToString(Date aDate) {
		String sDate = null;

		// Full-style US date with no time of day, so stringToDate parses the text back to midnight
		// local time of that day and the two must keep the same style and locale.
		DateFormat dfDateFull = DateFormat.getDateInstance(
				DateFormat.FULL, Locale.US);
		sDate = dfDateFull.format(aDate);

		return sDate;
	}

	private Date stringToDate(String sDate) {
		Date dDate = null;

		DateFormat dfDateFull = DateFormat.getDateInstance(
				DateFormat.FULL, Locale.US);
		try {
			dDate = dfDateFull.parse(sDate);
		} catch (ParseException ex) {
			// A parse failure yields null instead of throwing, so callers get null for unreadable
			// stored text.
			Log.w(TAG, "Error formating Date, " + ex.getMessage());
			dDate = null;
		}

		return dDate;
	}

	/**
	 * Obtiene la cantidad de dias entre 2 fechas (truncadas al dia). Si la
	 * segunda fecha es anterior a la primera, el resultado es negativo.
	 * 
	 * @param firstDate
	 * @param secondDate
	 * @return
	 */
	private long getDaysBetween(Date firstDate, Date secondDate) {
		long difInSeconds;
		long difInDays;

		// Both dates are cut to local midnight first, so only calendar days count, and seconds are
		// used so the half-day rounding below works in whole seconds.
		long firstLongDate = truncateToDate(firstDate).getTime() / 1000;
		long secondLongDate = truncateToDate(secondDate).getTime() / 1000;

		difInSeconds = secondLongDate - firstLongDate;

		/*
		 * Se suma (o resta) medio dia para redondear al dia mas cercano.
		 */
		if (difInSeconds >= 0) {
			difInSeconds = difInSeconds + 43200;
		} else {
			difInSeconds = difInSeconds - 43200;
		}

		// Integer division truncates toward zero, so the half-day offset rounds to the nearest
		// day. Example: a 23-hour gap across a clock change, 82800 s, becomes 126000 / 86400 = 1;
		// a gap of -90000 s becomes -133200 / 86400 = -1.
		difInDays = difInSeconds / SECONDS_PER_DAY;

		return difInDays;

	}

	/**
	 * Function to truncate a date to the day and set the time part to zero.
	 * java.sql.Date values are returned unchanged.
	 * 
	 * @param d
	 *            the timestamp to truncate
	 * */
	private Date truncateToDate(Date d) {
		if (d instanceof java.sql.Date) {
			return d;
		}

		// Works on a clone so the caller's Date is left unchanged; the deprecated setters use the
		// default time zone.
		d = (Date) d.clone();
		d.setHours(0);
		d.setMinutes(0);
		d.setSeconds(0);

		// Drops the leftover milliseconds, which the setters above don't touch, by integer
		// division to whole seconds.
		d.setTime((d.getTime() / 1000) * 1000);

		return d;
	}

	/**
	 * Verifica si en la fecha y hora donde se seteo la alarma es anterior a la
	 * fecha y hora actual.
	 * 
	 * @return Devuelve un true si la hora donde se seteo la alarma ya paso. SI
	 *         no devuelve false.
	 */
	private boolean alarmTimeHasPassed() {
		java.util.Calendar actualHour = java.util.Calendar.getInstance();
		java.util.Calendar alarmHour = java.util.Calendar.getInstance();
		// Builds today's date at the configured hour and minute with second 0; milliseconds still
		// come from the current instant. Example: configured 08:30 and now 09:00 gives true.
		alarmHour.set(Calendar.HOUR_OF_DAY, this.getActualHour());
		alarmHour.set(Calendar.MINUTE, this.getActualMinute());
		alarmHour.set(Calendar.SECOND, 0);
		return (alarmHour.before(actualHour));
	}

	public NotifRandomQuotes getNotification() {
		return mNotification;
	}

	public void setNotification(NotifRandomQuotes aNotif) {
		mNotification = aNotif;
	}

	public void saveNotification(SharedPreferences app_preferences,
			NotifRandomQuotes aNotif) {
		aNotif.saveNotif(app_preferences);
		// Reloads after saving so the cached notification matches what is now in preferences, not
		// the object passed in.
		this.loadNotification(app_preferences);
	}

	public void deleteNotification(SharedPreferences app_preferences) {
		NotifRandomQuotes aItem = new NotifRandomQuotes();
		aItem.deleteNotif(app_preferences);
		this.loadNotification(app_preferences);
	}

	public void loadNotification(SharedPreferences app_preferences) {
		NotifRandomQuotes aItem = new NotifRandomQuotes();
		aItem.loadNotif(app_preferences);
		this.setNotification(aItem);
	}

	public boolean hasNotifsToShow() {
		// Checks the cached notification, so it reflects the last load or save, not a fresh read
		// of preferences.
		return ((this.getNotification() != null) && (NotifRandomQuotes
				.isANotifValid(this.getNotification())));
	}

	public NotifRandomQuotes getNotifToShow(SharedPreferences app_preferences) {
		// Reads preferences again on every call and returns what loadNotif returns; the cached
		// notification is left untouched.
		NotifRandomQuotes aNotif = new NotifRandomQuotes();
		return aNotif.loadNotif(app_preferences);
	}

	public void deleteNotifShown(SharedPreferences app_preferences) {
		NotifRandomQuotes aNotif = new NotifRandomQuotes();
		aNotif.deleteNotif(app_preferences);
		// Reloading after deletion keeps the cached notification in step with the removed entry.
		loadNotification(app_preferences);
	}

	private NotifRandomQuotes generateNewNotification() {
		Log.d("Notification", "Notifications, generateNewNotification()");
		
		NotifRandomQuotes aNotif = generateAGenericNotif();

		return aNotif;
	}
	
	private NotifRandomQuotes generateAGenericNotif() {
		Log.d("Notification", "Notifications, generateAGenericNotif()");

		StandAloneApp app = StandAloneApp.getInstance();

		// nextInt(5) gives 0 to 4, so rNumber is 1 to 5 and selects one of five title/description
		// string-resource pairs.
		int rNumber = new Random().nextInt(5) + 1;
		Log.d("Notification", "Notifications, generateAGenericNotif(), rNumber= "+rNumber);
		
		String myVariableName = "notification_title_" + rNumber;
		// getIdentifier returns 0 when no resource has that name; getString(0) then throws
		// Resources.NotFoundException, which the catch below handles.
		int resTitleId = StandAloneApp.getContext().getResources()
				.getIdentifier(myVariableName, "string", StandAloneApp.getContext().getPackageName ());
		myVariableName = "notification_description_" + rNumber;
		int resMessageId = StandAloneApp.getContext().getResources()
				.getIdentifier(myVariableName, "string", StandAloneApp.getContext().getPackageName ());
		
		NotifRandomQuotes aNotif;
		try {
		aNotif = new NotifRandomQuotes(null,
				app.getAppNotifResIconId(), null, "T",
				StandAloneApp.getContext().getResources().getString(resTitleId),
				StandAloneApp.getContext().getResources().getString(resMessageId), null, null, null,
				NotifRandomQuotes.NotifType.generic);
		} catch (Resources.NotFoundException e) {
			// If either string is missing, the notification is built with a null title and message
			// while the type and icon stay the same.
			aNotif = new NotifRandomQuotes(null, app.getAppNotifResIconId(),
					null, "T", null, null, null, null, null,
					NotifRandomQuotes.NotifType.generic);
		}
		
		return aNotif;
	}
	
	public void regenerateAlarmaSettingsDefault(SharedPreferences aPreferences) {
		this.generateSettingsDefaultAlarma(aPreferences);
	}

	public void regenerateAlarmaPorEntrada(SharedPreferences aPreferences) {
		// Frequency.apagado leaves any existing alarm and notification untouched; every other
		// value schedules from the current settings.
		switch (getActualFrequency()) {
		case aVeces:
			this.generateAVecesAlarma(aPreferences);
			break;
		case apagado:
			break;
		default:
			this.generateAVecesAlarma(aPreferences);
		}
	}

	public void generateAlarma(SharedPreferences aPreferences) {
		// Unlike regenerateAlarmaPorEntrada, apagado here cancels the alarm and clears its stored
		// day, and values other than aVeces and apagado do nothing.
		switch (getActualFrequency()) {
		case aVeces:
			this.generateAVecesAlarma(aPreferences);
			break;
		case apagado:
			this.deleteAlarm(aPreferences);
			break;
		default:
		}
	}

	public void regenerateNotification(SharedPreferences aPreferences) {
		Log.d("Notification", "Notifications, regenerateNotification()");
		switch (this.getActualFrequency()) {
		case aVeces:
			regenerateAVecesNotification(aPreferences);
			break;
		case apagado:
			regenerateApagadoNotification(aPreferences);
			break;
		default:
		}
	}

	private void regenerateAVecesNotification(SharedPreferences aPreferences) {
		Log.d("Notification", "Notifications, regenerateAVecesNotification()");

		// Order matters: the old entry is deleted, a new random notification is generated and
		// saved, and only then is the alarm rescheduled, so the service finds the new one when the
		// alarm fires.
		this.deleteNotification(aPreferences);
		NotifRandomQuotes newNotification = this.generateNewNotification();
		this.saveNotification(aPreferences, newNotification);
		this.generateAVecesAlarma(aPreferences);

	}

	private void generateAVecesAlarma(SharedPreferences aPreferences) {
		Log.d("Notification", "Notifications, generateAVecesAlarma()");
		// Writes the cached hour and minute back to preferences so that values that were only
		// defaults at load time become stored ones.
		this.saveActualTime(aPreferences, getActualHour(),
				getActualMinute());
		// Siempre se setea la alarma dentro de la cantidad de dias de la frecuencia
		this.setAlarm(aPreferences, this.actualFrequency.cantDias);
	}

	private void regenerateApagadoNotification(SharedPreferences aPreferences) {

		this.deleteNotification(aPreferences);
		this.deleteAlarm(aPreferences);

	}

	private void generateSettingsDefaultAlarma(SharedPreferences aPreferences) {
		Log.d("Notification", "Notifications, generateSettingsDefaultAlarma()");
		
		// Seteamos frecuencia a VECES (valor default)
		this.saveActualFrequency(aPreferences, Frequency.aVeces);

		// Seteamos la hora (valor default)
		this.saveActualHour(aPreferences,
				Utils.getDefaultSettingNotifHourInLocal());

		// Persists the hour just saved together with the cached minute; the minute keeps its
		// loaded value, which on a first run is the load-time minute.
		this.saveActualTime(aPreferences, this.getActualHour(),
				this.getActualMinute());

		// The alarm is set cantDias days ahead when this time of day has already passed today, and
		// for today (offset 0) otherwise.
		if (this.alarmTimeHasPassed()) {
			this.setAlarm(aPreferences, this.actualFrequency.cantDias);
		} else {
			this.setAlarm(aPreferences, 0);
		}

	}

	/**
	 * 
	 * @param aPreferences
	 *            Las preferencias donde se guarda la fecha de seteo de la alarma.
	 * @param cantDays
	 *            La cantidad de dias a partir de hoy en que se ejecutara la alarma.
	 */
	public void setAlarm(SharedPreferences aPreferences, int cantDays) {
		Context ctxt = StandAloneApp.getContext();
		Log.d("Notification", "Notifications, setAlarm()");

		Intent notifIntent = new Intent(ctxt, NotifsAlertService.class);
		// The fixed request code and FLAG_UPDATE_CURRENT make every call refer to the same
		// PendingIntent, which is also what deleteAlarm rebuilds and cancels.
		PendingIntent operation = PendingIntent.getService(ctxt, Constants.INTENT_ALARM_ID,
				notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmMgr = (AlarmManager) ctxt
				.getSystemService(Context.ALARM_SERVICE);

		// If any operation are created, the cancel() method will cancel the
		// operation before create a new alarm.
		// This is to prevent duplicate alarms.
		alarmMgr.cancel(operation);

		// The test is on the current frequency's cantDias, not on cantDays; when it is not above
		// zero, the cancel above leaves no alarm and no day is saved.
		if (this.actualFrequency.cantDias > 0) {

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, this.getActualHour());
			calendar.set(Calendar.MINUTE, this.getActualMinute());
			calendar.set(Calendar.SECOND, 0);

			// Captured before the days are added, so the stored setting day is today rather than
			// the firing day. Example: at 10:00 with time 08:30 and cantDays 2, the alarm fires in
			// two days at 08:30 and today's date is saved.
			Date diaHoraSeteo = calendar.getTime();
			// Activa la alarma tantos dias siguientes como indica cantDays
			calendar.add(Calendar.DATE, cantDays);

			Log.d("Notification", "Notifications, setAlarm(), getTimeInMillis="
					+ calendar.getTimeInMillis());

			// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
			alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					operation);

			this.saveAlarmDaySetting(aPreferences, this.dateToString(diaHoraSeteo));

		}

	}

	public void resetAlarm(SharedPreferences aPreferences) {
		// Passes the days of the frequency still left since the stored setting date as the new
		// offset. setAlarm then stores today as the new setting date. With no stored date, nothing
		// is scheduled.
		Calendar calendar = Calendar.getInstance();
		Date diaHoraActual = calendar.getTime();
		int daysBetween;
		if (this.getAlarmDaySetting() != null) {
			// The stored day is the day setAlarm ran. Example: cantDias 3 and a stored day two
			// days ago give daysBetween 2, so the alarm is set for tomorrow at the configured time
			// and today becomes the new stored day.
			daysBetween = (int) this.getDaysBetween(this.stringToDate(this
					.getAlarmDaySetting()), diaHoraActual);
			this.setAlarm(aPreferences, this.actualFrequency.cantDias - daysBetween);
		}

	}

	public void deleteAlarm(SharedPreferences aPreferences) {
		Context ctxt = StandAloneApp.getContext();
		Intent notifIntent = new Intent(ctxt,
				NotifsAlertService.class);
		// Must match the PendingIntent created in setAlarm() so cancel() finds it
		PendingIntent operation = PendingIntent.getService(ctxt, Constants.INTENT_ALARM_ID,
				notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmMgr = (AlarmManager) ctxt
				.getSystemService(Context.ALARM_SERVICE);

		alarmMgr.cancel(operation);

		// Clearing the stored day stops a later resetAlarm from scheduling an alarm again.
		this.deleteAlarmDaySetting(aPreferences);
	}

}
