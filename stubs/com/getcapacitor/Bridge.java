// Stand-in for Capacitor's Bridge.
package com.getcapacitor;

import java.util.HashMap;
import java.util.Map;

public class Bridge {

  final Map<String, Plugin> plugins = new HashMap<>();

  /**
   * Returns the plugin itself, where Capacitor returns a PluginHandle.
   */
  public Plugin getPlugin(String name) {
    return plugins.get(name);
  }
}
