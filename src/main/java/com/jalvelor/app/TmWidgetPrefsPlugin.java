/*
 * Lets the web layer store its chat room and colony lists in a private SharedPreferences file,
 * read them back, and ask the launcher to pin a home screen shortcut that opens a deep link. The
 * web side calls syncLists to save both lists as JSON array text. The shortcut widget's config
 * screen later reads them through parseIdNameList, so the PREFS and key names are shared between
 * the plugin and the native widget code. pinShortcut turns a type and id into a URL and a stable
 * shortcut id, then hands a MainActivity intent to ShortcutManager.
 */
package com.jalvelor.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Web 側同步聊天室／聚落清單到原生 Android 小工具。
 */
@CapacitorPlugin(name = "TmWidgetPrefs")
public class TmWidgetPrefsPlugin extends Plugin {
    /**
     * File and key names are also read by TmShortcutConfigActivity, so renaming them breaks the
     * widget's room and colony lists.
     */
    public static final String PREFS = "tm_widget_prefs";
    public static final String KEY_ROOMS = "rooms_json";
    public static final String KEY_COLONIES = "colonies_json";

    @PluginMethod
    public void syncLists(PluginCall call) {
        try {
            // getArray yields null when the argument is absent; in that case "[]" is stored, so
            // readers always find parseable JSON array text.
            JSArray rooms = call.getArray("rooms");
            JSArray colonies = call.getArray("colonies");
            SharedPreferences.Editor ed = getContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit();
            ed.putString(KEY_ROOMS, rooms != null ? rooms.toString() : "[]");
            ed.putString(KEY_COLONIES, colonies != null ? colonies.toString() : "[]");
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a getLists call right after this sees the new values.
            ed.apply();
            JSObject ret = new JSObject();
            ret.put("ok", true);
            call.resolve(ret);
        } catch (Exception e) {
            call.reject("syncLists failed: " + e.getMessage(), e);
        }
    }

    @PluginMethod
    public void getLists(PluginCall call) {
        SharedPreferences p = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSObject ret = new JSObject();
        // The lists come back as JSON strings, not arrays, so the web caller must parse them;
        // nothing synced yet yields "[]".
        ret.put("rooms", p.getString(KEY_ROOMS, "[]"));
        ret.put("colonies", p.getString(KEY_COLONIES, "[]"));
        call.resolve(ret);
    }

    /** 釘選主畫面捷徑（Android 8+）。 */
    @PluginMethod
    public void pinShortcut(PluginCall call) {
        // ShortcutManager and pinned shortcuts need API 26, so older devices are rejected before
        // any arguments are read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            call.reject("Pin shortcut requires Android 8+");
            return;
        }
        // An unrecognised or missing type falls through to the final else and opens the Avalon
        // page.
        String type = call.getString("type", "avalon");
        String id = call.getString("id", "");
        String label = call.getString("label", "桌伴");
        // Guards against an explicit null or a blank, whitespace-only label.
        if (label == null || label.trim().isEmpty()) label = "桌伴";

        String url;
        String pinId;
        if ("chat".equals(type)) {
            if (id == null || id.isEmpty()) {
                call.reject("id (roomId) required for chat");
                return;
            }
            url = DeepLinks.httpsChatRoom(id);
            // The shortcut id comes from the room id's hash, so pinning the same room again reuses
            // one shortcut id; a negative hash gives ids like tm_chat_-5.
            pinId = "tm_chat_" + id.hashCode();
        } else if ("colony".equals(type)) {
            // An empty colony id means the lobby, so colony shortcuts never fail for a missing id.
            if (id == null || id.isEmpty()) id = "lobby";
            url = DeepLinks.httpsColony(id);
            pinId = "tm_colony_" + id.hashCode();
        } else if ("avalonPad".equals(type)) {
            url = DeepLinks.httpsOpenAvalonPad();
            pinId = "tm_avalon_pad";
        } else if ("tools".equals(type)) {
            url = DeepLinks.httpsToolsTab();
            pinId = "tm_tools";
        } else if ("timer".equals(type) || "poll".equals(type) || "random".equals(type)
            || "werewords".equals(type) || "cheeseThief".equals(type) || "onuw".equals(type)
            || "werewolf".equals(type) || "undercover".equals(type) || "resistance".equals(type)
            || "secrethitler".equals(type) || "insider".equals(type)
        ) {
            // Each listed tool type gets the fixed id tm_tool_<type>, so there is at most one
            // pinned shortcut per tool.
            url = DeepLinks.httpsOpenTool(type);
            pinId = "tm_tool_" + type;
        } else {
            // Reached for "avalon" and for any type not matched above.
            url = DeepLinks.httpsOpenAvalon();
            pinId = "tm_avalon";
        }

        try {
            ShortcutManager sm = getContext().getSystemService(ShortcutManager.class);
            // getSystemService may return null, and some launchers cannot pin shortcuts; both
            // cases reject instead of throwing later.
            if (sm == null || !sm.isRequestPinShortcutSupported()) {
                call.reject("Launcher does not support pin shortcuts");
                return;
            }
            // The URL goes in both the intent data and the tm_deep_link extra; CLEAR_TOP brings
            // back an existing MainActivity instead of stacking another.
            Intent launch = new Intent(getContext(), MainActivity.class);
            launch.setAction(Intent.ACTION_VIEW);
            launch.setData(Uri.parse(url));
            launch.putExtra("tm_deep_link", url);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Labels are cut to 20 characters for the short label and 40 for the long one; for
            // example, a 30-character label keeps its first 20 characters as the short label and
            // stays whole as the long label.
            ShortcutInfo info = new ShortcutInfo.Builder(getContext(), pinId)
                .setShortLabel(label.length() > 20 ? label.substring(0, 20) : label)
                .setLongLabel(label.length() > 40 ? label.substring(0, 40) : label)
                .setIcon(Icon.createWithResource(getContext(), R.mipmap.ic_launcher))
                .setIntent(launch)
                .build();

            // This intent reaches MainActivity with the PIN_SHORTCUT_RESULT action if the launcher
            // reports the pin; using pinId's hash as the request code keeps one PendingIntent per
            // shortcut.
            Intent result = new Intent(getContext(), MainActivity.class);
            result.setAction("com.jalvelor.app.PIN_SHORTCUT_RESULT");
            PendingIntent callback = PendingIntent.getActivity(
                getContext(),
                pinId.hashCode(),
                result,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // This only sends the request; resolving with ok true means the launcher was asked,
            // not that the user accepted.
            sm.requestPinShortcut(info, callback.getIntentSender());

            JSObject ret = new JSObject();
            ret.put("ok", true);
            ret.put("url", url);
            call.resolve(ret);
        } catch (Exception e) {
            call.reject("pinShortcut failed: " + e.getMessage(), e);
        }
    }

    /**
     * Turns a stored JSON array into [id, name] pairs. Entries that are not objects, or that have
     * an empty or missing id, are skipped, and a missing name falls back to the id. For example,
     * [{"id":"a"},5,{"name":"x"}] gives one pair, ["a","a"]. Text that does not parse as an array
     * gives an empty list.
     */
    public static List<String[]> parseIdNameList(SharedPreferences prefs, String key) {
        ArrayList<String[]> out = new ArrayList<>();
        try {
            String json = prefs.getString(key, "[]");
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) continue;
                String id = o.optString("id", "");
                if (id.isEmpty()) continue;
                out.add(new String[]{id, o.optString("name", id)});
            }
        } catch (Exception ignore) {
        }
        return out;
    }
}
