/*
 * Base for the widget tests. Each subclass instance places one widget of its provider through
 * Robolectric's AppWidgetManager shadow. The helpers open that widget's setup activity with its
 * id, read text from the views last rendered for it, click those views, and broadcast its
 * deletion. After each action they idle the main looper, so broadcasts and updates have landed
 * before the test asserts.
 */
package com.jalvelor.app.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Plays the launcher: places one widget, opens its setup screen, reads, presses and removes it. */
abstract class WidgetHost {

    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final Class<? extends AppWidgetProvider> provider;
    /**
     * The id of the single placed widget; every helper acts on this one.
     */
    final int id;

    WidgetHost(Class<? extends AppWidgetProvider> provider, int layout) {
        this.provider = provider;
        // The widget is created in the constructor, so it exists before any setup screen opens.
        id = widgets.createWidget(provider, layout);
    }

    <A extends Activity> A openSetup(Class<A> screen) {
        // The setup activity finds its widget through EXTRA_APPWIDGET_ID, the extra a launcher
        // passes when it opens a widget's configuration.
        Intent open = new Intent(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    String shown(int view) {
        // Reads from the view rendered for the widget, so the text reflects the provider's latest
        // update.
        return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
    }

    void press(int view) {
        widgets.getViewFor(id).findViewById(view).performClick();
        // Idling runs whatever the click sent, such as a broadcast to the provider, before the
        // caller reads the widget again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void remove() {
        // Sends ACTION_APPWIDGET_DELETED straight to the provider, which AppWidgetProvider routes
        // to onDeleted, so the widget's cleanup runs.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
