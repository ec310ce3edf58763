/*
 * Exercises the settings screen, AboutStandAlone, reached from a presencial game through the
 * drawer, together with the alarm that entering the game schedules. openSettings waits for that
 * single alarm before opening, so each test starts from a known schedule. Changes made on the
 * screen reach StandAloneApp's preferences at once. The alarm is only rescheduled or cancelled
 * after the screen is paused and stopped, which is why each test drives the controller through
 * pause and stop and then polls the AlarmManager shadow.
 */
package com.syranix.verdadoreto.screens;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.adapters.DrawerMenuListAdapter;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.fragments.AboutFreqFragment;
import com.syranix.verdadoreto.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * Preference keys are the package name followed by a suffix, for example pkg + "_NOTIFS_HOUR".
     */
    private final String pkg = RuntimeEnvironment.getApplication().getPackageName();

    /**
     * Reads the scheduled alarms from Robolectric's shadow of the system AlarmManager; cancelled
     * alarms drop out of this list.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** From the game, where entering scheduled the alarm, through the drawer to the settings screen. */
    private static ActivityController<AboutStandAlone> openSettings() throws Exception {
        RandomQuotesStandAlone game = AppDriver.play(true, false);
        // The alarm is set asynchronously after entering the game, so the helper polls until
        // exactly one exists instead of asserting at once.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return alarms().size() == 1;
            }
        });
        AppDriver.drawer(game, DrawerMenuListAdapter.NAVDRAWER_ITEM_CONFIGURE);
        Intent intent = AppDriver.nextIntent(game);
        assertEquals(AboutStandAlone.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the intent the drawer fired keeps any extras the game put
        // into it.
        return Robolectric.buildActivity(AboutStandAlone.class, intent).setup();
    }

    private static String text(AboutStandAlone screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The settings show name, version, frequency and time; a new time is saved, shown and scheduled on leaving. */
    @Test
    public void settingTheTimeSavesItAndReschedulesTheAlarm() throws Exception {
        ActivityController<AboutStandAlone> controller = openSettings();
        AboutStandAlone screen = controller.get();
        SharedPreferences prefs = StandAloneApp.getInstance().getPreferences();

        assertEquals("Verdad o Reto 5.1.0", text(screen, R.id.version_number_text));
        // "A veces" is the frequency shown before the user has chosen one.
        assertEquals("A veces", text(screen, R.id.notifs_actual_freq_text));
        // The time is shown zero-padded as HH:MM, for example 9 and 5 become "09:05". Locale.US
        // keeps the digits ASCII. The hour is the default local hour and the minutes come from
        // preferences.
        assertEquals(String.format(Locale.US, "%02d:%02d", Utils.getDefaultSettingNotifHourInLocal(),
                prefs.getInt(pkg + "_NOTIFS_MINUTES", -1)), text(screen, R.id.notifs_time_text));

        screen.findViewById(R.id.notifs_time_line).performClick();
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is read.
        AppDriver.idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker without user input, and the positive button then delivers
        // 21:30 to the screen's listener.
        dialog.updateTime(21, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        assertEquals("21:30", text(screen, R.id.notifs_time_text));
        assertEquals(21, prefs.getInt(pkg + "_NOTIFS_HOUR", -1));
        assertEquals(30, prefs.getInt(pkg + "_NOTIFS_MINUTES", -1));

        // The alarm is only rescheduled on leaving the screen. The wait requires a single alarm,
        // replaced rather than added, that fires at 21:30 local time.
        controller.pause().stop();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                if (alarms().size() != 1) return false;
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarms().get(0).triggerAtTime);
                return at.get(Calendar.HOUR_OF_DAY) == 21 && at.get(Calendar.MINUTE) == 30;
            }
        });
    }

    /** Choosing "apagado" in the list saves it and shows it; leaving the screen cancels the alarm. */
    @Test
    public void frequencyOffIsSavedAndCancelsTheAlarmOnLeaving() throws Exception {
        ActivityController<AboutStandAlone> controller = openSettings();
        AboutStandAlone screen = controller.get();

        screen.findViewById(R.id.notifs_freq_line).performClick();
        AppDriver.idle();
        AboutFreqFragment list = (AboutFreqFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("about_freq_fragment");
        ListView rows = list.getListView();
        // Row 0 is "Apagado", and row 1, the current frequency, starts checked.
        assertEquals("Apagado", ((TextView) rows.getChildAt(0).findViewById(R.id.textFreqItem)).getText().toString());
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.checkboxFreqItem)).isChecked());

        // Clicking a row picks that frequency, closes the list fragment and updates the summary
        // line.
        rows.getChildAt(0).performClick();
        AppDriver.idle();

        assertEquals("Apagado", text(screen, R.id.notifs_actual_freq_text));
        // The frequency is stored as a string id, and "Apagado" is stored as "1".
        assertEquals("1", StandAloneApp.getInstance().getPreferences().getString(pkg + "_NOTIFS_FREQUENCY", null));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("about_freq_fragment"));

        controller.pause().stop();
        // Cancelling also waits until the screen is left; the alarm list then becomes empty rather
        // than keeping a disabled entry.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return alarms().isEmpty();
            }
        });
    }
}
