package com.jalvelor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: launches the manifest's launcher activity with the
 * link given as -Dlink=... for the intent's data, and prints the URL its WebView loaded.
 * Run: mvn -q test -Dtest=StartApp -Dlink=jalvelor://avalon
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.setData(Uri.parse(System.getProperty("link", "")));
        Class<? extends Activity> activity =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity main = (MainActivity) Robolectric.buildActivity(activity, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String loaded = shadowOf(main.getBridge().getWebView()).getLastLoadedUrl();
        System.out.println(loaded != null ? loaded : "nothing was loaded");
    }
}
