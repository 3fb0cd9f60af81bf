/*
 * Robolectric tests of the main screen's daily time. The helpers start a fresh MainActivity and
 * return its time text, choose 07:05 in the time picker, and list the alarms on the application's
 * AlarmManager shadow. Each test checks three things together: the text on the open screen, what a
 * newly built screen shows (which reveals what was saved in the default SharedPreferences), and
 * the scheduled alarms.
 */
package com.melvaria.dailyzen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** Jobs 1 to 3: the main screen's daily time, setting it and turning it off. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private TextView startAndGetTimeText() {
        // setup drives the activity from creation to a resumed state, so each call builds a new
        // screen whose text shows only what is saved, not what an earlier screen displayed.
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.textViewTimeSet);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Taps the time text and chooses 07:05 in the picker that it opens. */
    private TextView setTimeTo0705() {
        TextView time = startAndGetTimeText();
        time.performClick();
        // The click is expected to open a time picker; the cast fails if the latest dialog is
        // anything else.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ShadowTimePickerDialog shadowPicker = shadowOf(picker);
        Calendar now = Calendar.getInstance();
        assertTrue(shadowPicker.getIs24HourView());
        // The picker opens in 24-hour mode, preset to the current hour.
        assertEquals(now.get(Calendar.HOUR_OF_DAY), shadowPicker.getHourOfDay());
        picker.updateTime(7, 5);
        // Pressing the positive button is what reports 07:05 to the activity; updateTime alone
        // only moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return time;
    }

    @Test
    public void mainScreenShowsTheSavedTimeOrNothing() {
        assertEquals("", startAndGetTimeText().getText().toString());
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("sp_hour_key", 7).putInt("sp_minute_key", 5).apply();
        // Hour 7 and minute 5 show as 07:05, each padded to two digits.
        assertEquals("07:05", startAndGetTimeText().getText().toString());
    }

    @Test
    public void choosingATimeSavesItAndSetsTheDailyAlarm() {
        TextView time = setTimeTo0705();

        assertEquals("07:05", time.getText().toString());
        // A second screen showing 07:05 proves the time was saved, not just displayed.
        assertEquals("07:05", startAndGetTimeText().getText().toString());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        // There is one alarm, which repeats every day and first fires at 07:05; its date is not
        // checked.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        assertEquals(7, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, trigger.get(Calendar.MINUTE));
        assertEquals(GetZenByNotificationsIntentService.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withNoNetworkNoAlarmIsSetAndNoTimeIsKept() {
        // Sets no active network, so the device reports no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TextView time = setTimeTo0705();

        assertEquals(context.getString(R.string.check_your_internet_connection_and_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals("", time.getText().toString());
        assertTrue(alarms().isEmpty());
        assertEquals("", startAndGetTimeText().getText().toString());
    }

    @Test
    public void zenOffCancelsTheAlarmAndForgetsTheTime() {
        TextView time = setTimeTo0705();
        time.getRootView().findViewById(R.id.btnZenOff).performClick();

        assertEquals("", time.getText().toString());
        assertTrue(alarms().isEmpty());
        assertEquals("", startAndGetTimeText().getText().toString());
    }
}
