/*
 * Starts the Capacitor app with MdIntentPlugin registered and passes the launch intent and each
 * later intent to MdIntentPlugin.handleIntent.
 */
package in.co.alvalin.markdownpro;

import android.content.Intent;
import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must precede super.onCreate, where Capacitor builds the bridge from plugins registered so
    // far.
    registerPlugin(MdIntentPlugin.class);
    super.onCreate(savedInstanceState);
    MdIntentPlugin.handleIntent(this, getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    MdIntentPlugin.handleIntent(this, intent);
  }
}
