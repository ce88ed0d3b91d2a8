// Stand-in for Capacitor's PluginCall.
package com.getcapacitor;

import java.util.function.Consumer;

public class PluginCall {

  private final Consumer<JSObject> callback;

  public PluginCall(Consumer<JSObject> callback) {
    this.callback = callback;
  }

  /**
   * Hands data to the callback, whereas Capacitor sends it to the web view.
   */
  public void resolve(JSObject data) {
    callback.accept(data);
  }
}
