/*
 * Tests the shortcut widget. The constructor seeds one synced room. Setup picks a type, a spinner
 * row, an optional typed id and a label. Tapping the placed widget starts MainActivity, and the
 * URL that activity loads shows where the shortcut leads.
 */
package com.jalvelor.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.jalvelor.app.MainActivity;
import com.jalvelor.app.R;
import com.jalvelor.app.TmWidgetPrefsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TmShortcutWidgetTest extends WidgetHost {

    public TmShortcutWidgetTest() {
        super(TmShortcutWidgetProvider.class, R.layout.widget_shortcut);
        // Seeds the room list before any setup screen opens, so spinner row 1 is Room 1 with id
        // r1.
        app.getSharedPreferences(TmWidgetPrefsPlugin.PREFS, Context.MODE_PRIVATE).edit()
                .putString(TmWidgetPrefsPlugin.KEY_ROOMS, "[{\"id\":\"r1\",\"name\":\"Room 1\"}]")
                .commit();
    }

    /** Opens the setup screen, picks the type, the spinner row and the typed id, and saves. */
    private Activity setup(int type, int roomPosition, String typedId, String label) {
        Activity config = openSetup(TmShortcutConfigActivity.class);
        ((RadioButton) config.findViewById(type)).setChecked(true);
        ((Spinner) config.findViewById(R.id.cfg_room_spinner)).setSelection(roomPosition);
        ((EditText) config.findViewById(R.id.cfg_manual_id)).setText(typedId);
        ((EditText) config.findViewById(R.id.cfg_label)).setText(label);
        config.findViewById(R.id.cfg_save).performClick();
        return config;
    }

    private String openedUrl() {
        press(R.id.widget_shortcut_root);
        // The widget tap starts an activity from the application context; its intent is replayed
        // into a fresh MainActivity to find which URL gets loaded.
        Intent started = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main.getBridge().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void tapOpensTheChosenRoomInTheApp() {
        // Row 1 is the seeded room r1, and the given label becomes the widget's title.
        assertTrue(setup(R.id.cfg_type_chat, 1, "", "Game night").isFinishing());
        assertEquals("Game night", shown(R.id.widget_shortcut_title));
        // The subtitle names the type and adds a hint to tap.
        assertEquals("聊天室 · 點擊開啟", shown(R.id.widget_shortcut_sub));
        assertEquals("https://boardhub.example/?tab=chat&item=r1", openedUrl());
    }

    @Test
    public void chatNeedsAnIdATypedIdWinsAndColonyFallsBackToLobby() {
        // Row 0 with no typed id leaves the chat without an id, so setup shows a toast and stays
        // open.
        assertFalse(setup(R.id.cfg_type_chat, 0, "", "").isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The typed id overrides the spinner's r1, and an empty label falls back to the type's
        // name as the title.
        setup(R.id.cfg_type_chat, 1, "typed", "");
        assertEquals("聊天室", shown(R.id.widget_shortcut_title));
        assertEquals("https://boardhub.example/?tab=chat&item=typed", openedUrl());
        // A colony shortcut with no id falls back to the lobby.
        setup(R.id.cfg_type_colony, 0, "", "");
        assertEquals("https://boardhub.example/?colony=lobby&openColony=1", openedUrl());
    }

    @Test
    public void removalForgetsTheSettings() {
        setup(R.id.cfg_type_avalon, 0, "", "");
        // Avalon with an empty label shows the type's default title.
        assertEquals("阿瓦隆說書人", shown(R.id.widget_shortcut_title));
        remove();
        assertTrue(app.getSharedPreferences(TmShortcutWidgetProvider.PREFS, Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
