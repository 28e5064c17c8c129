/*
 * Stand-in for Capacitor's PluginCall: one call from the web side, built from the call's JSON
 * data. What the plugin resolves or rejects is kept for the caller.
 */
package com.getcapacitor;

import org.json.JSONArray;

public class PluginCall {

    private final JSObject data;
    private JSObject resolved;
    private String rejected;

    public PluginCall(JSObject data) {
        this.data = data;
    }

    public JSArray getArray(String name) {
        JSONArray array = data.optJSONArray(name);
        if (array == null) return null;
        JSArray copy = new JSArray();
        for (int i = 0; i < array.length(); i++) copy.put(array.opt(i));
        return copy;
    }

    public String getString(String name, String defaultValue) {
        if (!data.has(name)) return defaultValue;
        return data.isNull(name) ? null : data.optString(name);
    }

    public void resolve(JSObject result) {
        resolved = result;
    }

    public void reject(String message) {
        rejected = message;
    }

    public void reject(String message, Exception e) {
        reject(message);
    }

    public JSObject getResolved() {
        return resolved;
    }

    public String getRejected() {
        return rejected;
    }
}
