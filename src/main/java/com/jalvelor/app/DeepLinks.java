/*
 * Turns incoming intents and URIs into web URLs for the WebView, and builds outgoing links in
 * custom-scheme and https form. webUrlFromIntent tries the intent data first and then the
 * tm_deep_link extra, and passes either one through webUrlFromUri. That method returns allowlisted
 * http(s) URLs unchanged and rewrites the jalvelor and com.jalvelor.app schemes onto WEB_ORIGIN.
 * Every https builder also starts from WEB_ORIGIN.
 */
package com.jalvelor.app;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Set;

/**
 * Maps native entry points to canonical web URLs loaded in the Capacitor WebView.
 */
public final class DeepLinks {

    private static final String TAG = "TmDeepLinks";

    public static final String WEB_ORIGIN = "https://boardhub.example";

    private DeepLinks() {
    }

    /** Resolve https URL for WebView, or null if intent is not a JalveLor link. */
    public static String webUrlFromIntent(Intent intent) {
        if (intent == null) return null;
        Uri data = intent.getData();
        // Data that maps to null or empty does not end the lookup; it falls through to the extra.
        if (data != null) {
            String u = webUrlFromUri(data);
            if (!TextUtils.isEmpty(u)) return u;
        }
        // An explicit URL may also be passed in an extra
        String extra = intent.getStringExtra("tm_deep_link");
        // Once the extra is present, its result is returned as is, so an extra that maps to null
        // yields null.
        if (!TextUtils.isEmpty(extra)) {
            return webUrlFromUri(Uri.parse(extra));
        }
        return null;
    }

    /**
     * Returns null for any scheme other than http, https, jalvelor or com.jalvelor.app, so
     * callers treat null as "not ours".
     */
    public static String webUrlFromUri(Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null) return null;
        scheme = scheme.toLowerCase();

        if ("http".equals(scheme) || "https".equals(scheme)) {
            String host = uri.getHost();
            if (host == null) return null;
            host = host.toLowerCase();
            // Accepts an exact host match or any subdomain of the main host, and keeps the URL's
            // original http or https scheme.
            if (host.equals("boardhub.example")
                    || host.endsWith(".boardhub.example")
                    || host.equals("boardhub-app.example")
                    || host.equals("boardhub-alt.example")
                    || host.equals("www.boardhub.example")) {
                return uri.toString();
            }
            return null;
        }

        if ("jalvelor".equals(scheme) || "com.jalvelor.app".equals(scheme)) {
            Uri base = Uri.parse(WEB_ORIGIN + "/");
            Uri.Builder b = base.buildUpon();
            String host = uri.getHost();
            String path = uri.getPath();
            if (path == null) path = "";
            // jalvelor://open?openAvalon=1
            // jalvelor://avalon
            if ("avalon".equalsIgnoreCase(host) || path.toLowerCase().contains("avalon")) {
                b.appendQueryParameter("openAvalon", "1");
            }
            // Opaque URIs such as jalvelor:foo have no readable query, and getQueryParameterNames
            // would throw on them, so they skip copying. getQueryParameter returns only the first
            // value, so each name is copied once.
            Set<String> names = uri.isHierarchical() ? uri.getQueryParameterNames() : null;
            if (names != null) {
                for (String n : names) {
                    String v = uri.getQueryParameter(n);
                    if (n != null && v != null) {
                        b.appendQueryParameter(n, v);
                    }
                }
            }
            String out = b.build().toString();
            Log.i(TAG, "Mapped custom scheme → " + out);
            return out;
        }
        return null;
    }

    public static Uri jalvelorOpen(String query) {
        String q = query == null ? "" : query;
        if (q.startsWith("?")) q = q.substring(1);
        return Uri.parse("jalvelor://open" + (q.isEmpty() ? "" : "?" + q));
    }

    public static String httpsOpenTool(String toolId) {
        // A null or empty id falls back to the plain tools tab; any other id is percent-encoded.
        if (toolId == null || toolId.isEmpty()) return httpsToolsTab();
        return WEB_ORIGIN + "/?tab=tools&tool=" + Uri.encode(toolId);
    }

    public static String httpsChatRoom(String tableId) {
        String id = tableId == null ? "" : tableId;
        return WEB_ORIGIN + "/?tab=chat&item=" + Uri.encode(id);
    }

    public static String httpsColony(String colonyId) {
        // Null, empty, lobby and public_home all give the same lobby link.
        if (colonyId == null || colonyId.isEmpty() || "lobby".equals(colonyId) || "public_home".equals(colonyId)) {
            return WEB_ORIGIN + "/?colony=lobby&openColony=1";
        }
        return WEB_ORIGIN + "/?colony=" + Uri.encode(colonyId) + "&openColony=1";
    }

    public static String httpsOpenAvalon() {
        return WEB_ORIGIN + "/?openAvalon=1";
    }

    public static String httpsOpenAvalonPad() {
        return WEB_ORIGIN + "/?openAvalonPad=1";
    }

    public static String httpsToolsTab() {
        return WEB_ORIGIN + "/?tab=tools";
    }
}
