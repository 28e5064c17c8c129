/*
 * Tests the random-number widget through WidgetHost. The setup screen saves a minimum and a
 * maximum. The widget then shows the range and a dash until it is tapped, and each tap on the draw
 * button or on the widget's root draws a value inside the range. Setup rejects non-integers and
 * too large a span with a toast and stays open, and it swaps a reversed range.
 */
package com.jalvelor.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.jalvelor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TmRandomWidgetTest extends WidgetHost {

    public TmRandomWidgetTest() {
        super(TmRandomWidgetProvider.class, R.layout.widget_random);
    }

    private Activity setup(String min, String max) {
        Activity config = openSetup(TmRandomConfigActivity.class);
        ((EditText) config.findViewById(R.id.cfg_random_min)).setText(min);
        ((EditText) config.findViewById(R.id.cfg_random_max)).setText(max);
        config.findViewById(R.id.cfg_random_save).performClick();
        return config;
    }

    /** Taps the widget a few times, on the button and elsewhere, and checks each number shown. */
    private void drawsWithin(int min, int max) {
        for (int i = 0; i < 10; i++) {
            // Alternates between the button and the root so that both click targets are checked.
            press(i % 2 == 0 ? R.id.widget_random_draw : R.id.widget_random_root);
            int drawn = Integer.parseInt(shown(R.id.widget_random_value));
            assertTrue(String.valueOf(drawn), drawn >= min && drawn <= max);
        }
    }

    @Test
    public void tapDrawsANumberInTheSavedRange() {
        assertTrue(setup("3", "5").isFinishing());
        // The range is shown as the two bounds with a full-width tilde between them.
        assertEquals("3 ～ 5", shown(R.id.widget_random_range));
        assertEquals("—", shown(R.id.widget_random_value));
        drawsWithin(3, 5);
    }

    @Test
    public void setupRefusesNonIntegersAndTooLargeARangeAndSwapsAReversedNegativeOne() {
        // 1.5 is not an integer, and 0 to 1000001 is a span the setup refuses as too large.
        for (String[] bad : new String[][]{{"1.5", "3"}, {"0", "1000001"}}) {
            assertFalse(setup(bad[0], bad[1]).isFinishing());
            assertNotNull(ShadowToast.getTextOfLatestToast());
        }
        // The reversed bounds 1 and -1 are accepted and saved as -1 to 1.
        assertTrue(setup("1", "-1").isFinishing());
        assertEquals("-1 ～ 1", shown(R.id.widget_random_range));
        drawsWithin(-1, 1);
    }

    @Test
    public void removalForgetsTheSettings() {
        setup("1", "6");
        remove();
        // After the only widget is deleted, the provider's preferences file holds no keys.
        assertTrue(app.getSharedPreferences(TmRandomWidgetProvider.PREFS, Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
