// Stand-in for Capacitor's Plugin.
package com.getcapacitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Plugin {

  protected Bridge bridge;
  private final Map<String, List<PluginCall>> listeners = new HashMap<>();

  public void load() {}

  public void addListener(String eventName, PluginCall call) {
    listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(call);
  }

  protected boolean hasListeners(String eventName) {
    return listeners.containsKey(eventName);
  }

  /**
   * Ignores retainUntilConsumed, whereas Capacitor keeps such an event until a listener is added.
   */
  protected void notifyListeners(String eventName, JSObject data, boolean retainUntilConsumed) {
    listeners.getOrDefault(eventName, List.of()).forEach(call -> call.resolve(data));
  }
}
