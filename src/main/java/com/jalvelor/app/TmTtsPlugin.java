/*
 * Declares the Capacitor plugin that the bridge exposes to JavaScript under the name TmTts.
 */
package com.jalvelor.app;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "TmTts")
public class TmTtsPlugin extends Plugin {
}
