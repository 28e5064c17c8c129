/*
 * Configuration screen for the shortcut widget. It loads the room and colony lists the web side
 * synced through TmWidgetPrefsPlugin and offers Avalon, chat or colony as the target type. A
 * spinner or a typed ID picks the target. On save it works out the target and label, stores them
 * under TmShortcutWidgetProvider's per-widget keys, redraws the widget and returns success.
 */
package com.jalvelor.app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvelor.app.R;
import com.jalvelor.app.TmWidgetPrefsPlugin;

import java.util.ArrayList;
import java.util.List;

public class TmShortcutConfigActivity extends Activity {

    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * rooms and colonies hold [id, name] pairs; the label lists use the same order behind a
     * placeholder at index 0, so spinner position p maps to entry p-1.
     */
    private final List<String[]> rooms = new ArrayList<>();
    private final List<String[]> colonies = new ArrayList<>();
    private final List<String> roomLabels = new ArrayList<>();
    private final List<String> colonyLabels = new ArrayList<>();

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

        setContentView(R.layout.activity_shortcut_config);
        // Must run before the adapters are built so the spinners show the loaded labels.
        loadLists();

        RadioGroup typeGroup = findViewById(R.id.cfg_type_group);
        final Spinner roomSpinner = findViewById(R.id.cfg_room_spinner);
        final Spinner colonySpinner = findViewById(R.id.cfg_colony_spinner);
        final EditText manualId = findViewById(R.id.cfg_manual_id);
        final EditText labelEdit = findViewById(R.id.cfg_label);
        final View roomRow = findViewById(R.id.cfg_room_row);
        final View colonyRow = findViewById(R.id.cfg_colony_row);
        final View manualRow = findViewById(R.id.cfg_manual_row);

        roomSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, roomLabels));
        colonySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, colonyLabels));

        // Registered before the Avalon button is checked, so that first check runs it too and
        // hides the room, colony and manual rows.
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            boolean chat = checkedId == R.id.cfg_type_chat;
            boolean colony = checkedId == R.id.cfg_type_colony;
            roomRow.setVisibility(chat ? View.VISIBLE : View.GONE);
            colonyRow.setVisibility(colony ? View.VISIBLE : View.GONE);
            manualRow.setVisibility(chat || colony ? View.VISIBLE : View.GONE);
            // Choosing Avalon replaces whatever label was typed with the default name.
            if (checkedId == R.id.cfg_type_avalon) {
                labelEdit.setText("阿瓦隆說書人");
            }
        });
        ((RadioButton) findViewById(R.id.cfg_type_avalon)).setChecked(true);

        Button save = findViewById(R.id.cfg_save);
        save.setOnClickListener(v -> {
            int checked = typeGroup.getCheckedRadioButtonId();
            String type;
            String target = "";
            // Label and manual ID are trimmed, so whitespace-only input counts as empty.
            String label = labelEdit.getText() != null ? labelEdit.getText().toString().trim() : "";
            String custom = manualId.getText() != null ? manualId.getText().toString().trim() : "";

            if (checked == R.id.cfg_type_chat) {
                type = "chat";
                // A typed ID takes priority over the spinner choice.
                if (!custom.isEmpty()) {
                    target = custom;
                } else if (roomSpinner.getSelectedItemPosition() > 0
                    && roomSpinner.getSelectedItemPosition() <= rooms.size()) {
                    // Position 0 is the placeholder, so position 2 picks rooms.get(1); the size
                    // check guards against a position past the loaded list.
                    target = rooms.get(roomSpinner.getSelectedItemPosition() - 1)[0];
                }
                // Chat needs a room id, so saving is refused until one is picked or typed.
                if (target.isEmpty()) {
                    Toast.makeText(this, "請選擇或輸入聊天室 ID", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (label.isEmpty()) label = "聊天室";
            } else if (checked == R.id.cfg_type_colony) {
                type = "colony";
                if (!custom.isEmpty()) {
                    target = custom;
                } else if (colonySpinner.getSelectedItemPosition() > 0
                    && colonySpinner.getSelectedItemPosition() <= colonies.size()) {
                    target = colonies.get(colonySpinner.getSelectedItemPosition() - 1)[0];
                } else {
                    // With no typed ID and the placeholder selected, a colony widget opens the
                    // lobby.
                    target = "lobby";
                }
                if (label.isEmpty()) label = "聚落";
            } else {
                // Any other state, including no checked button, saves an Avalon widget with an
                // empty target.
                type = "avalon";
                if (label.isEmpty()) label = "阿瓦隆說書人";
            }

            SharedPreferences p = getSharedPreferences(TmShortcutWidgetProvider.PREFS, MODE_PRIVATE);
            p.edit()
                .putString(TmShortcutWidgetProvider.keyType(appWidgetId), type)
                .putString(TmShortcutWidgetProvider.keyTarget(appWidgetId), target)
                .putString(TmShortcutWidgetProvider.keyLabel(appWidgetId), label)
                .apply();

            AppWidgetManager mgr = AppWidgetManager.getInstance(this);
            TmShortcutWidgetProvider.updateWidget(this, mgr, appWidgetId);

            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    /**
     * Clears everything first so repeated calls don't duplicate entries; each label reads "name ·
     * id", for example "Friday · r1".
     */
    private void loadLists() {
        rooms.clear();
        colonies.clear();
        roomLabels.clear();
        colonyLabels.clear();
        roomLabels.add("（手動輸入下方 ID）");
        colonyLabels.add("（手動輸入／大廳）");

        SharedPreferences prefs = getSharedPreferences(TmWidgetPrefsPlugin.PREFS, MODE_PRIVATE);
        rooms.addAll(TmWidgetPrefsPlugin.parseIdNameList(prefs, TmWidgetPrefsPlugin.KEY_ROOMS));
        colonies.addAll(TmWidgetPrefsPlugin.parseIdNameList(prefs, TmWidgetPrefsPlugin.KEY_COLONIES));

        for (String[] r : rooms) roomLabels.add(r[1] + " · " + r[0]);
        for (String[] c : colonies) colonyLabels.add(c[1] + " · " + c[0]);
    }
}
