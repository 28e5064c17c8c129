/*
 * Exercises TmWidgetPrefsPlugin through a started MainActivity. syncLists stores the room and
 * colony lists in shared preferences, and getLists returns them. parseIdNameList reads them back
 * for the shortcut setup screen's spinners. pinShortcut builds launcher shortcuts whose intents
 * open MainActivity on a web URL that DeepLinks accepts. Each PluginCall is built directly from
 * JSON, and its resolved or rejected result is read back afterwards.
 */
package com.jalvelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.Spinner;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.jalvelor.app.widget.TmShortcutConfigActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmWidgetPrefsPluginTest {

    private MainActivity main;
    private TmWidgetPrefsPlugin plugin;

    @Before
    public void startApp() {
        // The plugin is taken from the bridge so that it holds the same activity and context a
        // real JavaScript call would.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        plugin = (TmWidgetPrefsPlugin) main.getBridge().getPlugin("TmWidgetPrefs").getInstance();
    }

    private static PluginCall call(String json) throws Exception {
        // Wraps the JSON as the call's data, in the form the bridge would pass it on from
        // JavaScript.
        return new PluginCall(new JSObject(json));
    }

    /** Pins one shortcut and returns what the launcher then holds. */
    private List<ShortcutInfo> pin(String json) throws Exception {
        PluginCall call = call(json);
        plugin.pinShortcut(call);
        // Uses the rejection message as the failure text, so a rejected pin shows why it was
        // rejected.
        assertNull(call.getRejected(), call.getRejected());
        // Returns every shortcut pinned so far, not just this one, so a test that pins repeatedly
        // also sees the earlier shortcuts.
        return main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    private String rejection(String json) throws Exception {
        PluginCall call = call(json);
        plugin.pinShortcut(call);
        // A rejected call must not also have resolved.
        assertNull(call.getResolved());
        return call.getRejected();
    }

    @Test
    public void syncedListsComeBackFromGetListsAndFillTheShortcutSetup() throws Exception {
        PluginCall sync = call("{\"rooms\":[{\"id\":\"r1\",\"name\":\"Room 1\"}],\"colonies\":[{\"id\":\"c1\",\"name\":\"Home\"}]}");
        plugin.syncLists(sync);
        assertTrue(sync.getResolved().getBoolean("ok"));
        PluginCall get = call("{}");
        plugin.getLists(get);
        // getLists returns each list as the same JSON string that syncLists stored.
        assertEquals("[{\"id\":\"r1\",\"name\":\"Room 1\"}]", get.getResolved().getString("rooms"));
        assertEquals("[{\"id\":\"c1\",\"name\":\"Home\"}]", get.getResolved().getString("colonies"));

        // The setup screen for widget 7 reads the same preferences; row 0 of each spinner holds
        // another entry, so synced entries start at row 1 and show as name · id.
        Intent open = new Intent(main, TmShortcutConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        TmShortcutConfigActivity setup = Robolectric.buildActivity(TmShortcutConfigActivity.class, open).setup().get();
        assertEquals("Room 1 · r1", ((Spinner) setup.findViewById(R.id.cfg_room_spinner)).getItemAtPosition(1));
        assertEquals("Home · c1", ((Spinner) setup.findViewById(R.id.cfg_colony_spinner)).getItemAtPosition(1));
    }

    @Test
    public void aMissingListIsStoredEmptyAndParsingSkipsEntriesWithoutIdAndBadJson() throws Exception {
        // colonies is absent, and rooms holds an entry with no id and a bare number beside one
        // valid entry.
        plugin.syncLists(call("{\"rooms\":[{\"name\":\"no id\"},5,{\"id\":\"r2\"}]}"));
        SharedPreferences prefs = main.getSharedPreferences(TmWidgetPrefsPlugin.PREFS, Context.MODE_PRIVATE);
        // The absent colonies list is stored as an empty array rather than being left out.
        assertEquals("[]", prefs.getString(TmWidgetPrefsPlugin.KEY_COLONIES, null));
        List<String[]> rooms = TmWidgetPrefsPlugin.parseIdNameList(prefs, TmWidgetPrefsPlugin.KEY_ROOMS);
        assertEquals(1, rooms.size());
        assertEquals("r2", rooms.get(0)[0]);
        // An entry that has an id but no name uses its id as the name.
        assertEquals("r2", rooms.get(0)[1]);
        prefs.edit().putString(TmWidgetPrefsPlugin.KEY_ROOMS, "not json").commit();
        // Unparseable JSON gives an empty list instead of throwing.
        assertTrue(TmWidgetPrefsPlugin.parseIdNameList(prefs, TmWidgetPrefsPlugin.KEY_ROOMS).isEmpty());
    }

    @Test
    public void pinnedShortcutOpensTheAppOnTheRoomUrl() throws Exception {
        ShortcutInfo info = pin("{\"type\":\"chat\",\"id\":\"r 1\",\"label\":\"Room\"}").get(0);
        // The shortcut id is tm_, the type and the id's String.hashCode, so the same type and id
        // always produce the same shortcut id.
        assertEquals("tm_chat_" + "r 1".hashCode(), info.getId());
        assertEquals("Room", info.getShortLabel());
        Intent intent = info.getIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The space in the id is encoded as %20, and DeepLinks passes the shortcut's URL through
        // unchanged.
        assertEquals("https://boardhub.example/?tab=chat&item=r%201", intent.getDataString());
        assertEquals("https://boardhub.example/?tab=chat&item=r%201", DeepLinks.webUrlFromIntent(intent));
    }

    @Test
    public void eachTypeGetsItsUrlAndUnknownOpensAvalon() throws Exception {
        Set<String> urls = new HashSet<>();
        // nope is an unknown type and falls back to Avalon, colony without an id opens the lobby,
        // and werewolf becomes a tool.
        for (String type : new String[]{"colony", "avalonPad", "tools", "werewolf", "nope"}) {
            for (ShortcutInfo info : pin("{\"type\":\"" + type + "\"}")) urls.add(info.getIntent().getDataString());
        }
        assertEquals(Set.of("https://boardhub.example/?colony=lobby&openColony=1",
                "https://boardhub.example/?openAvalonPad=1",
                "https://boardhub.example/?tab=tools",
                "https://boardhub.example/?tab=tools&tool=werewolf",
                "https://boardhub.example/?openAvalon=1"), urls);
    }

    @Test
    public void labelsAreCutTo20And40() throws Exception {
        // The label is 43 characters long; the short label keeps the first 20 and the long label
        // the first 40.
        String label = "0123456789abcdefghijABCDEFGHIJklmnopqrstXYZ";
        ShortcutInfo info = pin("{\"label\":\"" + label + "\"}").get(0);
        assertEquals(label.substring(0, 20), info.getShortLabel());
        assertEquals(label.substring(0, 40), info.getLongLabel());
    }

    @Test
    public void chatWithoutIdAndALauncherWithoutPinSupportAreRejected() throws Exception {
        // A chat shortcut without an id is rejected.
        assertNotNull(rejection("{\"type\":\"chat\"}"));
        // When the launcher does not support pinning, every pin is rejected with a fixed message,
        // whatever the type.
        shadowOf(main.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(false);
        assertEquals("Launcher does not support pin shortcuts", rejection("{\"type\":\"tools\"}"));
    }
}
