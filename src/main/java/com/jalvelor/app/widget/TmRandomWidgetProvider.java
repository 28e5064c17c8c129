/*
 * Random number widget that rolls inside the app without opening a page. Each widget instance
 * keeps its min, max and last roll in one prefs file under keys ending in its widget id.
 * updateWidget draws that state and wires taps to send an ACTION_DRAW broadcast back to this
 * provider. onReceive then rolls, stores the result and redraws. onDeleted removes the keys of
 * removed widgets.
 */
package com.jalvelor.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.jalvelor.app.R;

import java.util.Random;

/**
 * 隨機器小工具：應用內一鍵擲骰（不開網站）。
 */
public class TmRandomWidgetProvider extends AppWidgetProvider {
    public static final String PREFS = "tm_random_widgets";
    public static final String ACTION_DRAW = "com.jalvelor.app.widget.RANDOM_DRAW";

    /**
     * Keys end in the widget id, so widget 42 uses min_42, max_42 and last_42 in the shared PREFS
     * file.
     */
    public static String keyMin(int id) { return "min_" + id; }
    public static String keyMax(int id) { return "max_" + id; }
    public static String keyLast(int id) { return "last_" + id; }

    @Override
    public void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        for (int id : ids) {
            updateWidget(context, mgr, id);
        }
    }

    @Override
    public void onDeleted(Context context, int[] ids) {
        SharedPreferences.Editor ed = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (int id : ids) {
            // Clears all three keys for each deleted widget, so a reused id starts unconfigured.
            ed.remove(keyMin(id)).remove(keyMax(id)).remove(keyLast(id));
        }
        ed.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super handles the standard widget broadcasts, which call onUpdate and onDeleted; only
        // the custom draw action is handled below.
        super.onReceive(context, intent);
        if (intent == null || !ACTION_DRAW.equals(intent.getAction())) return;
        int id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (id == AppWidgetManager.INVALID_APPWIDGET_ID) return;

        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Fallbacks of 1 and 10 let an unconfigured widget still roll.
        int min = p.getInt(keyMin(id), 1);
        int max = p.getInt(keyMax(id), 10);
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        // nextInt's bound is exclusive, so +1 makes max reachable: for min 3 and max 5, nextInt(3)
        // gives 0 to 2, so the roll is 3 to 5.
        int rolled = min + new Random().nextInt(max - min + 1);
        p.edit().putInt(keyLast(id), rolled).apply();

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        updateWidget(context, mgr, id);
    }

    static void updateWidget(Context context, AppWidgetManager mgr, int id) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int min = p.getInt(keyMin(id), 1);
        int max = p.getInt(keyMax(id), 10);
        // -1 is only a placeholder; the displayed value depends on contains(), so a real roll of
        // -1 still shows.
        int last = p.getInt(keyLast(id), -1);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_random);
        views.setTextViewText(R.id.widget_random_range, min + " ～ " + max);
        views.setTextViewText(R.id.widget_random_value, p.contains(keyLast(id)) ? String.valueOf(last) : "—");

        Intent draw = new Intent(context, TmRandomWidgetProvider.class);
        draw.setAction(ACTION_DRAW);
        draw.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // Using the widget id as the request code keeps each widget's PendingIntent separate, and
        // FLAG_UPDATE_CURRENT refreshes its id extra.
        PendingIntent pending = PendingIntent.getBroadcast(
            context,
            id,
            draw,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The button and the whole widget body both trigger a draw.
        views.setOnClickPendingIntent(R.id.widget_random_draw, pending);
        views.setOnClickPendingIntent(R.id.widget_random_root, pending);
        mgr.updateAppWidget(id, views);
    }
}
