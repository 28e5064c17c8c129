/* Stand-in for Capacitor's Plugin base class: a plugin reaches the app through its bridge. */
package com.getcapacitor;

import android.content.Context;

public class Plugin {

    Bridge bridge;

    public Context getContext() {
        return bridge.activity;
    }
}
