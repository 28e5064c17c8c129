/*
 * Configuration screen shown when a random number widget is placed. It reads the widget id from
 * the launch intent and asks for a minimum and maximum. It stores them under
 * TmRandomWidgetProvider's per-widget keys, clears any earlier roll, redraws the widget and
 * reports success to the host.
 */
package com.jalvelor.app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvelor.app.R;

public class TmRandomConfigActivity extends Activity {

    /**
     * Stays INVALID unless the launch extras supply a widget id.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set to canceled first, so backing out or finishing early tells the host to drop the
        // widget.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a widget id there is nothing to configure, so the screen closes at once.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        setContentView(R.layout.activity_random_config);
        final EditText minEt = findViewById(R.id.cfg_random_min);
        final EditText maxEt = findViewById(R.id.cfg_random_max);
        // These match the provider's fallback range of 1 to 10.
        minEt.setText("1");
        maxEt.setText("10");
        Button save = findViewById(R.id.cfg_random_save);
        save.setOnClickListener(v -> {
            int min;
            int max;
            try {
                // Empty text, non-digits or values outside int range throw NumberFormatException
                // and show the toast instead of saving.
                min = Integer.parseInt(minEt.getText().toString().trim());
                max = Integer.parseInt(maxEt.getText().toString().trim());
            } catch (Exception e) {
                Toast.makeText(this, "請輸入整數起迄", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reversed bounds are swapped, so entering 10 and 1 saves the range 1 to 10.
            if (min > max) {
                int t = min;
                min = max;
                max = t;
            }
            // The long cast keeps the gap from wrapping: for min -2000000000 and max 2000000000
            // the int difference would overflow. Limiting the span also keeps the provider's
            // nextInt bound positive.
            if ((long) max - min > 1_000_000) {
                Toast.makeText(this, "區間太大", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences p = getSharedPreferences(TmRandomWidgetProvider.PREFS, MODE_PRIVATE);
            // Removing the last roll makes the widget show "—" until the first draw in the new
            // range.
            p.edit()
                .putInt(TmRandomWidgetProvider.keyMin(appWidgetId), min)
                .putInt(TmRandomWidgetProvider.keyMax(appWidgetId), max)
                .remove(TmRandomWidgetProvider.keyLast(appWidgetId))
                .apply();

            AppWidgetManager mgr = AppWidgetManager.getInstance(this);
            // Draws the widget right away with the new range instead of waiting for a later
            // update.
            TmRandomWidgetProvider.updateWidget(this, mgr, appWidgetId);

            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
