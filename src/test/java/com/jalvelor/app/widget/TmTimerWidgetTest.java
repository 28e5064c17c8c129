/*
 * Tests the countdown widget. Setup saves a number of seconds, either typed or taken from a preset
 * button. Start and pause control a countdown that ticks through AlarmManager, and reaching zero
 * shows the finished status, posts notification 42001 and vibrates for 400 ms. Alarms fire as the
 * main looper's clock is advanced, so runFor takes the place of real waiting. Removing the widget
 * cancels the pending alarm and clears its preferences.
 */
package com.jalvelor.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;

import com.jalvelor.app.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TmTimerWidgetTest extends WidgetHost {

    public TmTimerWidgetTest() {
        super(TmTimerWidgetProvider.class, R.layout.widget_timer);
        // With auto-scheduling, Robolectric fires alarms once the looper clock passes their
        // trigger time, so the widget's ticks run during idleFor.
        ShadowAlarmManager.setAutoSchedule(true);
    }

    /** Opens the setup screen, types the seconds or presses the preset button, and saves. */
    private Activity setup(String seconds, int preset) {
        Activity config = openSetup(TmTimerConfigActivity.class);
        if (seconds != null) ((EditText) config.findViewById(R.id.cfg_timer_sec)).setText(seconds);
        else config.findViewById(preset).performClick();
        config.findViewById(R.id.cfg_timer_save).performClick();
        return config;
    }

    private Activity setup(String seconds) {
        return setup(seconds, 0);
    }

    private void runFor(long seconds) {
        // Advances the main looper's clock by that many seconds and runs everything that falls
        // due, alarms included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countsDownAndNotifiesAtZero() {
        assertTrue(setup("3").isFinishing());
        assertEquals("0:03", shown(R.id.widget_timer_value));
        // Before starting, the status shows the ready text, the same one shown after a pause.
        assertEquals("就緒", shown(R.id.widget_timer_status));

        press(R.id.widget_timer_start);
        assertEquals("倒數中", shown(R.id.widget_timer_status));
        runFor(1);
        assertEquals("0:02", shown(R.id.widget_timer_value));
        press(R.id.widget_timer_pause);
        // While paused the remaining time stays frozen: five more seconds still leave 0:02.
        runFor(5);
        assertEquals("0:02", shown(R.id.widget_timer_value));
        assertEquals("就緒", shown(R.id.widget_timer_status));

        press(R.id.widget_timer_start);
        runFor(1);
        // Pressing start while the timer runs neither pauses nor restarts it: the count stays at
        // 0:01 and reaches 0:00 two seconds later.
        press(R.id.widget_timer_start);
        assertEquals("0:01", shown(R.id.widget_timer_value));
        runFor(2);
        assertEquals("0:00", shown(R.id.widget_timer_value));
        assertEquals("時間到", shown(R.id.widget_timer_status));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The finish notification has id 42001, and its text is read from the android.text extra.
        assertEquals("時間到！", shadowOf(nm).getNotification(42001).extras.getString("android.text"));
        assertEquals(400, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

        // Reset restores the saved duration of three seconds.
        press(R.id.widget_timer_reset);
        assertEquals("0:03", shown(R.id.widget_timer_value));
    }

    @Test
    public void setupRefusesNonNumbersAndOutOfRangeSeconds() {
        // abc is not a number, 0 is too short, and 36001 seconds lies beyond the accepted range.
        for (String bad : new String[]{"abc", "0", "36001"}) {
            Activity config = setup(bad);
            assertFalse(bad, config.isFinishing());
            assertNotNull(ShadowToast.getTextOfLatestToast());
        }
        // None of the refused inputs was saved as a duration for this widget.
        assertFalse(app.getSharedPreferences(TmTimerWidgetProvider.PREFS, Context.MODE_PRIVATE)
                .contains(TmTimerWidgetProvider.keyDuration(id)));
        // The 180 preset saves three minutes, which the widget shows as 3:00.
        assertTrue(setup(null, R.id.cfg_timer_180).isFinishing());
        assertEquals("3:00", shown(R.id.widget_timer_value));
    }

    @Test
    public void startAfterTheFinishRunsTheFullDurationAgain() {
        setup("2");
        press(R.id.widget_timer_start);
        runFor(3);
        assertEquals("時間到", shown(R.id.widget_timer_status));
        // Starting again after the finish reloads the full two seconds instead of staying at zero,
        // so one second later 0:01 remains.
        press(R.id.widget_timer_start);
        runFor(1);
        assertEquals("0:01", shown(R.id.widget_timer_value));
    }

    @Test
    public void removalCancelsTheTickAndForgetsTheSettings() {
        setup("5");
        press(R.id.widget_timer_start);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // While the timer runs a tick alarm is pending, and removal must cancel it.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        remove();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertTrue(app.getSharedPreferences(TmTimerWidgetProvider.PREFS, Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
