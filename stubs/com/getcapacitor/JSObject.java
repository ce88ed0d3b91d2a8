// Stand-in for Capacitor's JSObject.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {

  @Override
  public JSObject put(String key, Object value) {
    try {
      super.put(key, value);
    } catch (JSONException e) {
      // Throws on a bad value, unlike Capacitor, which ignores it.
      throw new IllegalArgumentException(e);
    }
    return this;
  }
}
