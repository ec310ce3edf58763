/*
 * Follows the notification alarm end to end with Robolectric shadows of AlarmManager and
 * NotificationManager. Entering a presencial game saves default notification settings to
 * StandAloneApp's preferences and schedules one alarm. That alarm's PendingIntent starts
 * NotifsAlertService, which posts a notification whose tap opens the splash screen. The other
 * tests call the app's notifications helper directly, either to backdate the day the alarm was set
 * or to turn the frequency off, and then check the rescheduled alarm or the empty lists. Work runs
 * in the background on UserTask, so the tests poll, or drain that queue, before asserting.
 */
package com.syranix.verdadoreto.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syranix.quotes.shared.utils.UserTask;
import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.model.notifications.Frequency;
import com.syranix.verdadoreto.screens.AppDriver;
import com.syranix.verdadoreto.screens.SplashScreenStandAlone;
import com.syranix.verdadoreto.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class NotificationTest {

    /**
     * These fields are set per test instance, after the runner has created the application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final String pkg = context.getPackageName();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Waits until the background tasks queued so far have run and handed their results over. */
    private static void drainTasks() throws Exception {
        // A one-element array lets the anonymous task set a flag that the enclosing method reads.
        final boolean[] done = new boolean[1];
        // The task does nothing in the background; its only effect is to set the flag in
        // onPostExecute once doInBackground has returned.
        new UserTask<Void, Void, Void>() {
            public Void doInBackground(Void... v) {
                return null;
            }

            public void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Entering the game schedules the alarm with the default settings; the alarm's service posts a notification. */
    @Test
    public void enteringTheGameSchedulesTheAlarmWhoseServicePostsANotification() throws Exception {
        AppDriver.play(true, false);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !alarms().getScheduledAlarms().isEmpty();
            }
        });

        SharedPreferences prefs = StandAloneApp.getInstance().getPreferences();
        int hour = Utils.getDefaultSettingNotifHourInLocal();
        // The default frequency is aVeces, stored as its freqId in string form.
        assertEquals(String.valueOf(Frequency.aVeces.freqId), prefs.getString(pkg + "_NOTIFS_FREQUENCY", null));
        assertEquals(hour, prefs.getInt(pkg + "_NOTIFS_HOUR", -1));
        // Entering the game also marks the default-settings notice as shown.
        assertTrue(StandAloneApp.getInstance().getDefaultSettingNotificationShowed());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
        Calendar at = Calendar.getInstance();
        // The trigger time is read in local time and must match the saved hour and minute.
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(prefs.getInt(pkg + "_NOTIFS_MINUTES", -1), at.get(Calendar.MINUTE));

        // The alarm starts the service with its own intent.
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifsAlertService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, as for the service's first start.
        Robolectric.buildService(NotifsAlertService.class, start).create().startCommand(0, 1);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return notifications().getAllNotifications().size() == 1;
            }
        });

        // The notification is posted under id 71235.
        Notification posted = notifications().getNotification(71235);
        String title = shadowOf(posted).getContentTitle().toString();
        String text = shadowOf(posted).getContentText().toString();
        boolean matched = false;
        // Titles and descriptions come in five numbered pairs, and the test accepts any pair whose
        // title and text both match. A title from one pair shown with the text of another fails.
        for (int n = 1; n <= 5; n++) {
            // getIdentifier returns 0 for a missing resource, and getString(0) would then throw
            // rather than simply not match.
            int titleId = context.getResources().getIdentifier("notification_title_" + n, "string", pkg);
            int textId = context.getResources().getIdentifier("notification_description_" + n, "string", pkg);
            matched |= title.equals(context.getString(titleId)) && text.equals(context.getString(textId));
        }
        // If no pair matches, the failure message shows the posted title and text.
        assertTrue(title + " / " + text, matched);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashScreenStandAlone.class.getName(), tap.getComponent().getClassName());
        // The shown notification is no longer stored.
        assertNull(prefs.getString(pkg + "_NOTIF_TITLE", null));
    }

    /** Re-arming the alarm (after a reboot) three days after it was set keeps it on the same day. */
    @Test
    public void resetAlarmKeepsTheDayItWasSetFor() throws Exception {
        AppDriver.play(true, false);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !alarms().getScheduledAlarms().isEmpty();
            }
        });
        // The tasks started by entering the game are drained first, so they cannot overwrite the
        // backdated day written below.
        drainTasks();
        StandAloneApp app = StandAloneApp.getInstance();
        // The alarm is backdated by three days. If it was set on day 100 of the year, it is due on
        // day 100 + cantDias, not counted from today.
        Calendar setOn = Calendar.getInstance();
        setOn.add(Calendar.DATE, -3);
        // The day is saved as a full-style US date string, which resetAlarm must read back for the
        // due day to match.
        app.getNotifications().saveAlarmDaySetting(app.getPreferences(),
                DateFormat.getDateInstance(DateFormat.FULL, Locale.US).format(setOn.getTime()));

        app.getNotifications().resetAlarm(app.getPreferences());

        Calendar due = (Calendar) setOn.clone();
        due.add(Calendar.DATE, Frequency.aVeces.cantDias);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().getScheduledAlarms().get(0).triggerAtTime);
        // Only the year and the day of the year are compared, because the hour comes from the
        // saved time.
        assertEquals(due.get(Calendar.YEAR), at.get(Calendar.YEAR));
        assertEquals(due.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
    }

    /** With the frequency off, the service posts nothing and the pending alarm is cancelled. */
    @Test
    public void frequencyOffPostsNothing() throws Exception {
        AppDriver.play(true, false);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !alarms().getScheduledAlarms().isEmpty();
            }
        });
        StandAloneApp app = StandAloneApp.getInstance();
        // The frequency is turned off before the alarm fires, so the service sees it when it
        // starts.
        app.getNotifications().saveActualFrequency(app.getPreferences(), Frequency.apagado);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // The scheduled alarm's intent is read before the service runs, because the service may
        // cancel that alarm.
        Intent start = shadowOf(scheduled.get(0).operation).getSavedIntent();
        Robolectric.buildService(NotifsAlertService.class, start).create().startCommand(0, 1);
        // The service works asynchronously, so the queue is drained to let it finish before
        // asserting.
        drainTasks();

        assertTrue(notifications().getAllNotifications().isEmpty());
        // The service cancelling the alarm is what empties the shadow's list.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
