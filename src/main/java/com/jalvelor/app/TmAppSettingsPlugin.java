/*
 * Declares the Capacitor plugin that the bridge exposes to JavaScript under the name
 * TmAppSettings.
 */
package com.jalvelor.app;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "TmAppSettings")
public class TmAppSettingsPlugin extends Plugin {
}
