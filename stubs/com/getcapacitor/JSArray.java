/* Stand-in for Capacitor's JSArray: an org.json array. */
package com.getcapacitor;

import org.json.JSONArray;

public class JSArray extends JSONArray {
}
