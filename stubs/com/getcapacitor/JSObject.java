/* Stand-in for Capacitor's JSObject: an org.json object whose put does not throw. */
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {

    public JSObject() {
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    @Override
    public JSObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // Rethrows as unchecked, unlike Capacitor's JSObject, which ignores a failed put.
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
