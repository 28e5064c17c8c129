package com.jalvelor.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvelor.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TmRandomWidgetTest {

    private Application app;
    private ShadowAppWidgetManager widgets;
    private int id;

    @Before
    public void placeWidget() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        id = widgets.createWidget(TmRandomWidgetProvider.class, R.layout.widget_random);
    }

    private Activity setup(String min, String max) {
        Intent open = new Intent(app, TmRandomConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity config = Robolectric.buildActivity(TmRandomConfigActivity.class, open).setup().get();
        ((EditText) config.findViewById(R.id.cfg_random_min)).setText(min);
        ((EditText) config.findViewById(R.id.cfg_random_max)).setText(max);
        config.findViewById(R.id.cfg_random_save).performClick();
        return config;
    }

    private String shown(int view) {
        return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
    }

    /** Taps the widget a few times, on the button and elsewhere, and checks each number shown. */
    private void drawsWithin(int min, int max) {
        for (int i = 0; i < 10; i++) {
            widgets.getViewFor(id).findViewById(i % 2 == 0 ? R.id.widget_random_draw : R.id.widget_random_root).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            int drawn = Integer.parseInt(shown(R.id.widget_random_value));
            assertTrue(String.valueOf(drawn), drawn >= min && drawn <= max);
        }
    }

    @Test
    public void tapDrawsANumberInTheSavedRange() {
        assertTrue(setup("3", "5").isFinishing());
        assertEquals("3 ～ 5", shown(R.id.widget_random_range));
        assertEquals("—", shown(R.id.widget_random_value));
        drawsWithin(3, 5);
    }

    @Test
    public void setupRefusesNonIntegersAndTooLargeARangeAndSwapsAReversedNegativeOne() {
        for (String[] bad : new String[][]{{"1.5", "3"}, {"0", "1000001"}}) {
            assertFalse(setup(bad[0], bad[1]).isFinishing());
            assertNotNull(ShadowToast.getTextOfLatestToast());
        }
        assertTrue(setup("1", "-1").isFinishing());
        assertEquals("-1 ～ 1", shown(R.id.widget_random_range));
        drawsWithin(-1, 1);
    }

    @Test
    public void removalForgetsTheSettings() {
        setup("1", "6");
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, TmRandomWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences(TmRandomWidgetProvider.PREFS, Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
