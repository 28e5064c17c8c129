/*
 * Shortcut widget that opens the storyteller, a chat room or a colony in one tap. updateWidget
 * reads the type, target and label stored for a widget id by TmShortcutConfigActivity. It builds
 * the matching deep link and sets the title, subtitle and a tap intent into MainActivity. onUpdate
 * redraws each id this way, and onDeleted removes a widget's keys.
 */
package com.jalvelor.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import com.jalvelor.app.DeepLinks;
import com.jalvelor.app.MainActivity;
import com.jalvelor.app.R;

/**
 * 捷徑小工具：點一下開啟說書人／聊天室／聚落。
 */
public class TmShortcutWidgetProvider extends AppWidgetProvider {
    /**
     * One prefs file holds every widget instance; keys end in the widget id, as in type_7.
     */
    public static final String PREFS = "tm_shortcut_widgets";

    public static String keyType(int id) { return "type_" + id; }
    public static String keyTarget(int id) { return "target_" + id; }
    public static String keyLabel(int id) { return "label_" + id; }

    @Override
    public void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        for (int id : ids) updateWidget(context, mgr, id);
    }

    @Override
    public void onDeleted(Context context, int[] ids) {
        SharedPreferences.Editor ed = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (int id : ids) ed.remove(keyType(id)).remove(keyTarget(id)).remove(keyLabel(id));
        ed.apply();
    }

    static void updateWidget(Context context, AppWidgetManager mgr, int id) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Fallbacks let a widget with nothing saved still draw as an Avalon shortcut.
        String type = p.getString(keyType(id), "avalon");
        String target = p.getString(keyTarget(id), "");
        String label = p.getString(keyLabel(id), "桌伴捷徑");

        String url;
        String sub;
        if ("chat".equals(type)) {
            // The target is used as stored; the config screen refuses to save a chat widget
            // without one.
            url = DeepLinks.httpsChatRoom(target);
            sub = "聊天室 · 點擊開啟";
        } else if ("colony".equals(type)) {
            url = DeepLinks.httpsColony(target);
            sub = "聚落 · 點擊開啟";
        } else {
            // Any type other than chat or colony opens Avalon; the generic fallback label or an
            // empty label is swapped for the Avalon name.
            url = DeepLinks.httpsOpenAvalon();
            sub = "說書人 · 點擊開啟";
            if (label == null || label.isEmpty() || "桌伴捷徑".equals(label)) {
                label = "阿瓦隆說書人";
            }
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_shortcut);
        views.setTextViewText(R.id.widget_shortcut_title, label);
        views.setTextViewText(R.id.widget_shortcut_sub, sub);

        // Same intent shape as the plugin's pinned shortcuts: URL in data and in tm_deep_link;
        // SINGLE_TOP also reuses the activity when it is already on top.
        Intent open = new Intent(context, MainActivity.class);
        open.setAction(Intent.ACTION_VIEW);
        open.setData(Uri.parse(url));
        open.putExtra("tm_deep_link", url);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The widget id as request code keeps each widget's PendingIntent distinct, so widgets
        // don't overwrite each other's deep link.
        PendingIntent pending = PendingIntent.getActivity(
            context,
            id,
            open,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_shortcut_root, pending);
        mgr.updateAppWidget(id, views);
    }
}
