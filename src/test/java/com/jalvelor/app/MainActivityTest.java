/*
 * Drives MainActivity under Robolectric. Each test launches the activity from the manifest's
 * launcher intent, with an optional link as its data. The tests check that the WebView is the
 * content view and that every plugin is registered by name. They check that deep links load their
 * mapped URL while foreign links leave the page as it was, and that WebView downloads go to
 * DownloadManager or fall back to a view intent. They also check that Google sign-in results reach
 * SocialLogin only for its request codes. The helpers idle the main looper after acting, so posted
 * work has run before anything is asserted.
 */
package com.jalvelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import ee.forgr.capacitor.social.login.GoogleProvider;
import ee.forgr.capacitor.social.login.SocialLoginPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds the launch the way a launcher would, adding the link as the intent's data only when
     * one is given; setup() moves the activity through create, start and resume.
     */
    private ActivityController<MainActivity> launch(String link) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) intent.setData(Uri.parse(link));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs whatever startup posted to the main thread, so that getLastLoadedUrl sees a URL
        // loaded after a delay.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String loaded(Activity main) {
        // Reads the URL last passed to the WebView for loading, or null if nothing has been
        // loaded.
        return shadowOf(((MainActivity) main).getBridge().getWebView()).getLastLoadedUrl();
    }

    private static void deliver(ActivityController<MainActivity> controller, Intent intent) {
        // Delivers the intent the way an already running activity receives it through onNewIntent,
        // rather than starting a second activity.
        controller.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsTheWebViewWithEveryPluginReachableByName() {
        MainActivity main = launch(null).get();
        assertSame(main.getBridge().getWebView(),
                ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(main.getBridge().getPlugin("TmAppSettings").getInstance() instanceof TmAppSettingsPlugin);
        assertTrue(main.getBridge().getPlugin("TmLocation").getInstance() instanceof TmLocationPlugin);
        assertTrue(main.getBridge().getPlugin("TmTts").getInstance() instanceof TmTtsPlugin);
        assertTrue(main.getBridge().getPlugin("TmWidgetPrefs").getInstance() instanceof TmWidgetPrefsPlugin);
        assertTrue(main.getBridge().getPlugin("SocialLogin").getInstance() instanceof SocialLoginPlugin);
        // A launch without a link loads no URL into the WebView.
        assertNull(loaded(main));
    }

    @Test
    public void deepLinksLoadTheMappedUrlAndForeignLinksLeaveThePage() {
        ActivityController<MainActivity> controller = launch("jalvelor://avalon");
        assertEquals("https://boardhub.example/?openAvalon=1", loaded(controller.get()));
        deliver(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.boardhub.example/?tab=tools")));
        assertEquals("https://m.boardhub.example/?tab=tools", loaded(controller.get()));
        // A link on a foreign host maps to null, so the WebView keeps the previously loaded URL.
        deliver(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/")));
        assertEquals("https://m.boardhub.example/?tab=tools", loaded(controller.get()));
        // With no data on the intent the extra is read, and the package-name scheme maps just as
        // jalvelor does, giving tab=chat on the main origin.
        deliver(controller, new Intent().putExtra("tm_deep_link", "com.jalvelor.app://open?tab=chat"));
        assertEquals("https://boardhub.example/?tab=chat", loaded(controller.get()));
    }

    @Test
    public void downloadIsEnqueuedWithCookieAndUserAgentInDownloads() {
        MainActivity main = launch(null).get();
        String url = "https://boardhub.example/files/rules.pdf";
        // A cookie is stored for the download URL so the test can check that the listener copies
        // it into the request headers.
        CookieManager.getInstance().setCookie(url, "sid=42");
        // Calls the listener that MainActivity installed on the WebView, as the WebView would when
        // a page starts a download; the file name comes from the Content-Disposition value.
        shadowOf(main.getBridge().getWebView()).getDownloadListener()
                .onDownloadStart(url, "TestAgent/1", "attachment; filename=\"rules.pdf\"", "application/pdf", 10);

        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("rules.pdf", request.getTitle());
        assertEquals("application/pdf", request.getMimeType());
        assertTrue(request.getRequestHeaders().contains(Pair.create("cookie", "sid=42")));
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent/1")));
        // The file is written to the public Downloads folder under the name taken from the
        // disposition.
        assertEquals(Uri.fromFile(new java.io.File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "rules.pdf")),
                request.getDestination());
    }

    @Test
    public void downloadWithoutDownloadManagerOpensTheUrl() {
        MainActivity main = launch(null).get();
        ((ShadowContextImpl) Shadow.extract(main.getBaseContext())).removeSystemService(Context.DOWNLOAD_SERVICE);
        DownloadListener listener = shadowOf(main.getBridge().getWebView()).getDownloadListener();
        // A null user agent, disposition and MIME type with a zero length still reach the
        // fallback, which starts a view intent for the raw URL.
        listener.onDownloadStart("https://boardhub.example/a.zip", null, null, null, 0);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://boardhub.example/a.zip", view.getDataString());
    }

    @Test
    public void googleSignInResultReachesSocialLoginOnlyInItsRange() {
        MainActivity main = launch(null).get();
        SocialLoginPlugin socialLogin = (SocialLoginPlugin) main.getBridge().getPlugin("SocialLogin").getInstance();
        Intent result = new Intent();
        // A request code equal to REQUEST_AUTHORIZE_GOOGLE_MAX is not forwarded, so the range
        // passed to SocialLogin excludes its upper end.
        main.onActivityResult(GoogleProvider.REQUEST_AUTHORIZE_GOOGLE_MAX, Activity.RESULT_OK, result);
        assertNull(socialLogin.getData());
        main.onActivityResult(GoogleProvider.REQUEST_AUTHORIZE_GOOGLE_MIN, Activity.RESULT_OK, result);
        // A code equal to REQUEST_AUTHORIZE_GOOGLE_MIN is forwarded together with the very same
        // Intent instance.
        assertEquals(GoogleProvider.REQUEST_AUTHORIZE_GOOGLE_MIN, socialLogin.getRequestCode());
        assertSame(result, socialLogin.getData());
    }
}
