/*
 * Runs a countdown for each home-screen widget entirely inside broadcasts. Button taps arrive as
 * START, PAUSE or RESET intents, which change that widget's state in one shared preferences file
 * and then redraw the widget. Each widget's state is four keys: its duration in seconds, a running
 * flag, an end time on the elapsedRealtime clock while running, and the remaining milliseconds
 * while stopped. While a timer runs, an exact alarm sends a TICK one second later, and each tick
 * redraws the widget and schedules the next one, so ticks chain until the timer stops. When a tick
 * finds the end time has passed, the timer stops at zero, the device vibrates and a notification
 * is posted.
 */
package com.jalvelor.app.widget;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jalvelor.app.R;

/** 倒數計時桌面 widget：開始/暫停、重設、時間到震動＋通知（無需開 App）。 */
public class TmTimerWidgetProvider extends AppWidgetProvider {
    /**
     * Preferences file holding the state of every widget instance, told apart by the id suffix in
     * the keys below.
     */
    public static final String PREFS = "tm_timer_widgets";
    /**
     * These custom actions reach only this provider, through the explicit intents built in
     * actionPi and scheduleTick.
     */
    public static final String ACTION_TICK = "com.jalvelor.app.widget.TIMER_TICK";
    public static final String ACTION_START = "com.jalvelor.app.widget.TIMER_START";
    public static final String ACTION_PAUSE = "com.jalvelor.app.widget.TIMER_PAUSE";
    public static final String ACTION_RESET = "com.jalvelor.app.widget.TIMER_RESET";

    @Override
    public void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        // Only redraws from stored state; no alarm is scheduled or cancelled here.
        for (int id : ids) updateWidget(context, mgr, id);
    }

    @Override
    public void onDeleted(Context context, int[] ids) {
        SharedPreferences.Editor ed = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (int id : ids) {
            // The tick alarm is cancelled so no tick fires for a widget whose state is gone; all
            // removals go through one editor applied once.
            cancelTick(context, id);
            ed.remove(keyDuration(id)).remove(keyEndAt(id)).remove(keyRemain(id)).remove(keyRunning(id));
        }
        ed.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns the standard widget broadcasts into onUpdate and onDeleted calls;
        // custom actions fall through to the code below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action == null) return;
        int id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // A custom action without a widget id is acted on only for TICK, which advances every
        // widget whose running flag is set; the other actions are dropped.
        if (id == AppWidgetManager.INVALID_APPWIDGET_ID && (ACTION_TICK.equals(action) || ACTION_START.equals(action)
                || ACTION_PAUSE.equals(action) || ACTION_RESET.equals(action))) {
            if (ACTION_TICK.equals(action)) {
                AppWidgetManager mgr = AppWidgetManager.getInstance(context);
                ComponentName cn = new ComponentName(context, TmTimerWidgetProvider.class);
                for (int wid : mgr.getAppWidgetIds(cn)) {
                    SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    if (p.getBoolean(keyRunning(wid), false)) tickOne(context, mgr, wid);
                }
            }
            return;
        }
        if (id == AppWidgetManager.INVALID_APPWIDGET_ID) return;
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        if (ACTION_START.equals(action)) {
            // Resume point: the stored remaining time, or the full duration (default 60 s) if none
            // was stored. Example: paused with 15000 ms left gives an end time 15 s from now.
            long remain = prefs.getLong(keyRemain(id), prefs.getInt(keyDuration(id), 60) * 1000L);
            // A timer that is already counting down keeps its end time.
            if (prefs.getBoolean(keyRunning(id), false)) remain = prefs.getLong(keyEndAt(id), 0) - SystemClock.elapsedRealtime();
            // A finished timer, whose remaining time tickOne stored as 0, restarts from the full
            // duration.
            if (remain <= 0) remain = prefs.getInt(keyDuration(id), 60) * 1000L;
            ed.putBoolean(keyRunning(id), true);
            ed.putLong(keyEndAt(id), SystemClock.elapsedRealtime() + remain);
            ed.apply();
            scheduleTick(context, id);
            updateWidget(context, mgr, id);
        } else if (ACTION_PAUSE.equals(action)) {
            boolean wasRunning = prefs.getBoolean(keyRunning(id), false);
            long endAt = prefs.getLong(keyEndAt(id), 0);
            // Clamped so that pausing after the end time stores 0 rather than a negative value.
            long remain = Math.max(0, endAt - SystemClock.elapsedRealtime());
            ed.putBoolean(keyRunning(id), false);
            // Pausing a timer that is not running keeps its stored remaining time
            if (wasRunning) ed.putLong(keyRemain(id), remain);
            ed.apply();
            cancelTick(context, id);
            updateWidget(context, mgr, id);
        } else if (ACTION_RESET.equals(action)) {
            int sec = prefs.getInt(keyDuration(id), 60);
            ed.putBoolean(keyRunning(id), false);
            // Remaining time goes back to the full duration and the end time to 0, so the widget
            // shows the duration with the ready status.
            ed.putLong(keyRemain(id), sec * 1000L);
            ed.putLong(keyEndAt(id), 0);
            ed.apply();
            cancelTick(context, id);
            updateWidget(context, mgr, id);
        } else if (ACTION_TICK.equals(action)) {
            tickOne(context, mgr, id);
        }
    }

    /**
     * The id suffix keeps several widgets' state apart in the one file; for widget 7 the running
     * flag is run_7.
     */
    public static String keyDuration(int id) { return "dur_" + id; }
    public static String keyEndAt(int id) { return "end_" + id; }
    public static String keyRemain(int id) { return "remain_" + id; }
    public static String keyRunning(int id) { return "run_" + id; }

    /**
     * Handles one alarm firing; every path redraws, and only a timer that is still running and not
     * yet expired schedules the next tick.
     */
    private static void tickOne(Context context, AppWidgetManager mgr, int id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A tick arriving after pause or reset just redraws and does not reschedule, which ends
        // the chain.
        if (!prefs.getBoolean(keyRunning(id), false)) {
            updateWidget(context, mgr, id);
            return;
        }
        long remain = prefs.getLong(keyEndAt(id), 0) - SystemClock.elapsedRealtime();
        if (remain <= 0) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(keyRunning(id), false);
            // Storing 0 makes updateWidget show 0:00 with the time-up status and color.
            ed.putLong(keyRemain(id), 0L);
            ed.apply();
            cancelTick(context, id);
            updateWidget(context, mgr, id);
            notifyDone(context);
        } else {
            updateWidget(context, mgr, id);
            scheduleTick(context, id);
        }
    }

    static void updateWidget(Context context, AppWidgetManager mgr, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int duration = prefs.getInt(keyDuration(appWidgetId), 60);
        boolean running = prefs.getBoolean(keyRunning(appWidgetId), false);
        long end = prefs.getLong(keyEndAt(appWidgetId), 0);
        long remain = running
                ? Math.max(0, end - SystemClock.elapsedRealtime())
                : prefs.getLong(keyRemain(appWidgetId), duration * 1000L);
        // Rounds up so 0:00 never shows while time remains: 59001 ms gives 60 s, shown as 1:00;
        // 125000 ms shows 2:05.
        int sec = (int) Math.ceil(remain / 1000.0);
        String text = String.format("%d:%02d", sec / 60, sec % 60);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_timer);
        views.setTextViewText(R.id.widget_timer_value, text);
        String status;
        int color;
        // Running takes precedence; a stopped timer at zero shows time-up, and anything else shows
        // ready.
        if (running) {
            status = "倒數中";
            color = 0xFF7DD3FC;
        } else if (sec <= 0) {
            status = "時間到";
            color = 0xFFFBBF24;
        } else {
            status = "就緒";
            color = 0xFFE0F2FE;
        }
        views.setTextViewText(R.id.widget_timer_status, status);
        views.setTextColor(R.id.widget_timer_status, color);
        views.setTextColor(R.id.widget_timer_value, sec <= 0 && !running ? 0xFFFBBF24 : 0xFFF8FAFC);

        // Click intents are rebuilt on every redraw, so the buttons stay bound to this widget id.
        views.setOnClickPendingIntent(R.id.widget_timer_start, actionPi(context, appWidgetId, ACTION_START));
        views.setOnClickPendingIntent(R.id.widget_timer_pause, actionPi(context, appWidgetId, ACTION_PAUSE));
        views.setOnClickPendingIntent(R.id.widget_timer_reset, actionPi(context, appWidgetId, ACTION_RESET));
        mgr.updateAppWidget(appWidgetId, views);
    }

    private static PendingIntent actionPi(Context context, int appWidgetId, String action) {
        Intent i = new Intent(context, TmTimerWidgetProvider.class);
        i.setAction(action);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The request code differs per action and widget because extras are ignored when pending
        // intents are matched; without it, FLAG_UPDATE_CURRENT would overwrite another button's or
        // widget's intent.
        return PendingIntent.getBroadcast(context, (action + appWidgetId).hashCode(), i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void scheduleTick(Context context, int appWidgetId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        Intent i = new Intent(context, TmTimerWidgetProvider.class);
        i.setAction(ACTION_TICK);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent pi = PendingIntent.getBroadcast(context, ("tick" + appWidgetId).hashCode(), i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // One second ahead on the elapsed-realtime clock, the same clock as the stored end time,
        // so wall-clock changes don't shift the countdown; from API 23 the wake-up alarm may also
        // fire while the device is idle.
        long trigger = SystemClock.elapsedRealtime() + 1000;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, trigger, pi);
        else am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, trigger, pi);
    }

    private static void cancelTick(Context context, int appWidgetId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        Intent i = new Intent(context, TmTimerWidgetProvider.class);
        i.setAction(ACTION_TICK);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // This must match scheduleTick's intent and request code exactly, or cancel finds no alarm
        // to remove.
        PendingIntent pi = PendingIntent.getBroadcast(context, ("tick" + appWidgetId).hashCode(), i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pi);
    }

    private static void notifyDone(Context context) {
        // Vibration and notification sit in separate try blocks, so a failure in one does not stop
        // the other; errors are swallowed.
        try {
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vib != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vib.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE));
                else vib.vibrate(400);
            }
        } catch (Exception ignored) {}
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;
            String ch = "tm_timer";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels are required from API 26; creating one with an id that already exists
                // does not add a duplicate.
                NotificationChannel c = new NotificationChannel(ch, "倒數計時", NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(c);
            }
            // A fixed notification id means each finish replaces the earlier notification instead
            // of stacking.
            nm.notify(42001, new NotificationCompat.Builder(context, ch)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("桌伴倒數")
                    .setContentText("時間到！")
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .build());
        } catch (Exception ignored) {}
    }
}
