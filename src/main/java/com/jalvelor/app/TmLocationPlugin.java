/*
 * Declares the Capacitor plugin that the bridge exposes to JavaScript under the name TmLocation.
 */
package com.jalvelor.app;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "TmLocation")
public class TmLocationPlugin extends Plugin {
}
