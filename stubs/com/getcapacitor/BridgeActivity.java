// Stand-in for Capacitor's BridgeActivity.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends Activity {

  private final List<Class<? extends Plugin>> plugins = new ArrayList<>();
  /**
   * Built at construction, unlike Capacitor, which builds its Bridge during onCreate.
   */
  private final Bridge bridge = new Bridge();

  public void registerPlugin(Class<? extends Plugin> plugin) {
    plugins.add(plugin);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      for (Class<? extends Plugin> type : plugins) {
        Plugin plugin = type.getDeclaredConstructor().newInstance();
        plugin.bridge = bridge;
        bridge.plugins.put(type.getAnnotation(CapacitorPlugin.class).name(), plugin);
        plugin.load();
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public Bridge getBridge() {
    return bridge;
  }
}
