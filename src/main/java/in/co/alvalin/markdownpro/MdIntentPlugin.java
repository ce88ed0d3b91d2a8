/*
 * Turns an incoming view or share intent into a JS object holding a name and text, or an error
 * message, and delivers it to the web layer. handleIntent is static so the activity can call it
 * before the plugin has loaded. It reads content through readUri and then either fires a
 * "fileOpened" event on the loaded instance or parks the result in pending. getPending later hands
 * that parked result out once and clears it.
 */
package in.co.alvalin.markdownpro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@CapacitorPlugin(name = "MdIntent")
public class MdIntentPlugin extends Plugin {

  /**
   * Set by load; until then every result goes to pending.
   */
  private static MdIntentPlugin instance;
  /**
   * Holds at most one undelivered result, and a newer intent overwrites an older one.
   */
  private static JSObject pending;
  private static final int MAX_BYTES = 8 * 1024 * 1024; // 8 MB

  @Override
  public void load() {
    instance = this;
  }

  // Reads a viewed or shared file/text from the intent and hands it to the web layer.
  static void handleIntent(Activity activity, Intent intent) {
    if (intent == null) return;
    JSObject result = null;
    try {
      String action = intent.getAction();
      if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
        result = readUri(activity, intent.getData());
      } else if (Intent.ACTION_SEND.equals(action)) {
        // A shared stream takes precedence over shared text.
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) {
          result = readUri(activity, stream);
        } else {
          String text = intent.getStringExtra(Intent.EXTRA_TEXT);
          if (text != null) {
            result = new JSObject();
            String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            result.put("name", subject != null ? subject : "Shared text");
            result.put("text", text);
          }
        }
      }
    } catch (Exception e) {
      // Failures, including the size limit, still count as a result, so the intent is consumed and
      // the error reaches the web layer.
      result = new JSObject();
      result.put("error", e.getMessage());
    }
    // Other actions, or a send with neither stream nor text, leave the intent untouched.
    if (result == null) return;
    intent.setAction(null); // mark the intent as consumed
    if (instance != null && instance.bridge != null && instance.hasListeners("fileOpened")) {
      instance.notifyListeners("fileOpened", result, true);
    } else {
      pending = result; // no listener yet — kept until getPending is called
    }
  }

  private static JSObject readUri(Activity activity, Uri uri) throws Exception {
    String name = "document.md";
    try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        if (idx >= 0) name = cursor.getString(idx);
      }
    } catch (Exception ignored) {
      // Reached only when the query throws; a missing row or column keeps "document.md".
      if (uri.getLastPathSegment() != null) name = uri.getLastPathSegment();
    }
    try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      byte[] data = new byte[16384];
      int n; int total = 0;
      while ((n = in.read(data)) > 0) {
        total += n;
        // The total is checked before writing, so exactly 8,388,608 bytes passes but one byte more
        // fails.
        if (total > MAX_BYTES) throw new Exception("File is larger than 8 MB");
        buf.write(data, 0, n);
      }
      JSObject r = new JSObject();
      r.put("name", name);
      r.put("text", new String(buf.toByteArray(), StandardCharsets.UTF_8));
      return r;
    }
  }

  @PluginMethod
  public void getPending(PluginCall call) {
    // With nothing parked this resolves an empty object, and clearing makes a second call empty
    // too.
    JSObject p = pending != null ? pending : new JSObject();
    pending = null;
    call.resolve(p);
  }
}
