/* Stand-in for Capacitor's PluginHandle: the one instance of a registered plugin. */
package com.getcapacitor;

public class PluginHandle {

    private final Plugin instance;

    PluginHandle(Bridge bridge, Class<? extends Plugin> pluginClass) {
        try {
            instance = pluginClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create plugin " + pluginClass.getName(), e);
        }
        instance.bridge = bridge;
    }

    public Plugin getInstance() {
        return instance;
    }
}
