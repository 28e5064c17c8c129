/*
 * Stand-in for Capacitor's Bridge: holds the WebView and the plugins, registered by their
 * @CapacitorPlugin name from BridgeActivity.registerPlugin and from assets/capacitor.plugins.json.
 */
package com.getcapacitor;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Bridge {

    final Activity activity;
    private final WebView webView;
    private final Map<String, PluginHandle> plugins = new HashMap<>();

    Bridge(Activity activity, List<Class<? extends Plugin>> initialPlugins) {
        this.activity = activity;
        // The WebView here loads nothing, unlike Capacitor's Bridge, which loads the app's start
        // page into it.
        this.webView = new WebView(activity);
        for (Class<? extends Plugin> pluginClass : initialPlugins) registerPlugin(pluginClass);
        try (InputStream in = activity.getAssets().open("capacitor.plugins.json")) {
            JSONArray listed = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < listed.length(); i++) {
                registerPlugin(Class.forName(listed.getJSONObject(i).getString("classpath")).asSubclass(Plugin.class));
            }
        } catch (Exception e) {
            Log.e("Capacitor", "Could not load capacitor.plugins.json", e);
        }
    }

    private void registerPlugin(Class<? extends Plugin> pluginClass) {
        plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), new PluginHandle(this, pluginClass));
    }

    public WebView getWebView() {
        return webView;
    }

    public PluginHandle getPlugin(String name) {
        return plugins.get(name);
    }
}
