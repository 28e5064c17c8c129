/*
 * Configuration screen for a timer widget. It takes a duration in seconds, typed or set by the 30,
 * 60 and 180 preset buttons, and checks the range. It saves the duration and a stopped timer state
 * under TmTimerWidgetProvider's per-widget keys, then redraws the widget and returns success to
 * the host.
 */
package com.jalvelor.app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvelor.app.R;

public class TmTimerConfigActivity extends Activity {

    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Canceled by default, so leaving without saving discards the widget.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        setContentView(R.layout.activity_timer_config);
        final EditText secEt = findViewById(R.id.cfg_timer_sec);
        // Default duration shown before any preset or typing.
        secEt.setText("60");

        View b30 = findViewById(R.id.cfg_timer_30);
        View b60 = findViewById(R.id.cfg_timer_60);
        View b180 = findViewById(R.id.cfg_timer_180);
        b30.setOnClickListener(v -> secEt.setText("30"));
        b60.setOnClickListener(v -> secEt.setText("60"));
        b180.setOnClickListener(v -> secEt.setText("180"));

        Button save = findViewById(R.id.cfg_timer_save);
        save.setOnClickListener(v -> {
            int sec;
            try {
                // Empty or non-numeric text throws and shows the toast instead of saving.
                sec = Integer.parseInt(secEt.getText().toString().trim());
            } catch (Exception e) {
                Toast.makeText(this, "請輸入秒數", Toast.LENGTH_SHORT).show();
                return;
            }
            // Allows 1 second to 36000 seconds, which is 10 hours.
            if (sec < 1 || sec > 36000) {
                Toast.makeText(this, "秒數請介於 1～36000", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences p = getSharedPreferences(TmTimerWidgetProvider.PREFS, MODE_PRIVATE);
            // The timer is saved as stopped: remaining time is in milliseconds (90 s gives 90000,
            // with 1000L keeping the multiply in long), running is false and the end time is 0.
            p.edit()
                .putInt(TmTimerWidgetProvider.keyDuration(appWidgetId), sec)
                .putLong(TmTimerWidgetProvider.keyRemain(appWidgetId), sec * 1000L)
                .putBoolean(TmTimerWidgetProvider.keyRunning(appWidgetId), false)
                .putLong(TmTimerWidgetProvider.keyEndAt(appWidgetId), 0)
                .apply();

            AppWidgetManager mgr = AppWidgetManager.getInstance(this);
            // Redraws immediately so the widget shows the new full duration.
            TmTimerWidgetProvider.updateWidget(this, mgr, appWidgetId);

            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
