/*
 * Hosts the Capacitor bridge: it registers the app's plugins, sends WebView downloads to
 * DownloadManager, loads deep links into the WebView and passes Google sign-in results to the
 * SocialLogin plugin. Deep links arrive through onCreate on launch and through onNewIntent later.
 * Both paths go through DeepLinks.webUrlFromIntent before the URL is posted to the WebView. The
 * download and deep-link wiring read the bridge, so they run only after super.onCreate has built
 * it.
 */
package com.jalvelor.app;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginHandle;

import ee.forgr.capacitor.social.login.GoogleProvider;
import ee.forgr.capacitor.social.login.ModifiedMainActivityForSocialLoginPlugin;
import ee.forgr.capacitor.social.login.SocialLoginPlugin;

public class MainActivity extends BridgeActivity implements ModifiedMainActivityForSocialLoginPlugin {

    private static final String TAG = "JalveLorMain";

    @Override
    public void IHaveModifiedTheMainActivityForTheUseWithSocialLoginPlugin() {
        // Marker required by the SocialLogin plugin's Google flow.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Plugins are registered before super.onCreate, which creates the bridge, so they are part
        // of it when it starts.
        registerPlugin(TmAppSettingsPlugin.class);
        registerPlugin(TmLocationPlugin.class);
        registerPlugin(TmTtsPlugin.class);
        registerPlugin(TmWidgetPrefsPlugin.class);
        super.onCreate(savedInstanceState);
        wireWebViewDownloads();
        handleDeepLink(getIntent());
    }

    /**
     * Route WebView downloads to the public Downloads folder via DownloadManager.
     */
    private void wireWebViewDownloads() {
        // Setup failures, including a missing bridge or WebView, are logged and do not abort
        // onCreate.
        try {
            if (getBridge() == null) return;
            WebView webView = getBridge().getWebView();
            if (webView == null) return;
            // If anything inside the listener fails, the URL is opened with ACTION_VIEW instead; a
            // failure of that fallback is only logged.
            webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                try {
                    // guessFileName builds a name from the content disposition, URL and MIME type;
                    // download.bin covers an empty result.
                    String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    if (filename == null || filename.isEmpty()) {
                        filename = "download.bin";
                    }
                    DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    // getSystemService can return null; the URL then goes to an external viewer
                    // instead.
                    if (dm == null) {
                        Log.w(TAG, "DownloadManager null; falling back to ACTION_VIEW");
                        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(view);
                        return;
                    }
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    if (mimetype != null && !mimetype.isEmpty()) {
                        request.setMimeType(mimetype);
                    }
                    // Forward WebView cookies so authenticated downloads work.
                    String cookie = CookieManager.getInstance().getCookie(url);
                    if (cookie != null) {
                        request.addRequestHeader("cookie", cookie);
                    }
                    if (userAgent != null && !userAgent.isEmpty()) {
                        request.addRequestHeader("User-Agent", userAgent);
                    }
                    request.setTitle(filename);
                    request.setDescription("JalveLor");
                    request.setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Saves into the shared Downloads directory under the guessed name; an
                    // exception from this setup or from enqueue reaches the catch below.
                    request.setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS, filename);
                    dm.enqueue(request);
                    Log.i(TAG, "Enqueued WebView download: " + filename);
                } catch (Exception e) {
                    Log.e(TAG, "WebView download failed", e);
                    try {
                        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(view);
                    } catch (Exception e2) {
                        Log.e(TAG, "ACTION_VIEW fallback failed", e2);
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "wireWebViewDownloads failed", e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the launch intent.
        setIntent(intent);
        handleDeepLink(intent);
    }

    private void handleDeepLink(Intent intent) {
        String url = DeepLinks.webUrlFromIntent(intent);
        // Intents that map to no URL, such as ordinary launches, leave the WebView untouched.
        if (url == null || url.isEmpty()) return;
        Log.i(TAG, "Deep link → " + url);
        try {
            if (getBridge() == null) return;
            final WebView wv = getBridge().getWebView();
            if (wv == null) return;
            // Posting queues loadUrl on the WebView's thread after its pending work; the captured
            // wv makes the lambda load into the same instance.
            wv.post(() -> {
                try {
                    wv.loadUrl(url);
                } catch (Exception e) {
                    Log.e(TAG, "Deep link loadUrl failed", e);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "handleDeepLink failed", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward Google Sign-In results to the SocialLogin plugin.
        if (requestCode >= GoogleProvider.REQUEST_AUTHORIZE_GOOGLE_MIN
                && requestCode < GoogleProvider.REQUEST_AUTHORIZE_GOOGLE_MAX) {
            // Only request codes from MIN up to but not including MAX are treated as Google
            // authorization; other codes go only to super. A missing plugin, or an instance of
            // another type, is logged and the result is dropped.
            PluginHandle socialLoginHandle = this.getBridge().getPlugin("SocialLogin");
            if (socialLoginHandle == null) {
                Log.i("GoogleActivityResult", "SocialLogin handle is null");
                return;
            }
            Plugin socialLoginPlugin = socialLoginHandle.getInstance();
            if (!(socialLoginPlugin instanceof SocialLoginPlugin)) {
                Log.i("GoogleActivityResult", "Plugin instance is not SocialLoginPlugin");
                return;
            }
            ((SocialLoginPlugin) socialLoginPlugin).handleGoogleLoginIntent(requestCode, data);
        }
    }
}
