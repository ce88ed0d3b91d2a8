/*
 * Robolectric tests that start MainActivity with launcher, view and send intents and check what
 * MdIntentPlugin holds or emits. Fake content URIs are served by the shadow content resolver, with
 * an optional display-name cursor. Held payloads are read through getPending as JSON strings,
 * where "{}" means nothing is held. A registered fileOpened listener receives the payload as an
 * event, and then nothing is held.
 */
package in.co.alvalin.markdownpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.getcapacitor.PluginCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * setup runs create, start and resume, so handleIntent has already run on the launch intent when
   * this returns.
   */
  private static ActivityController<MainActivity> launch(Intent intent) {
    return Robolectric.buildActivity(MainActivity.class, intent).setup();
  }

  /**
   * getPending answers through the PluginCall callback, so the first collected value is the held
   * payload or "{}".
   */
  private static String pending(ActivityController<MainActivity> app) {
    List<Object> answers = new ArrayList<>();
    ((MdIntentPlugin) app.get().getBridge().getPlugin("MdIntent"))
        .getPending(new PluginCall(answers::add));
    return answers.get(0).toString();
  }

  private Uri file(String name, byte[] content) {
    // The URI is built from the content length, so files of different sizes get distinct URIs,
    // while two of the same size would share one.
    Uri uri = Uri.parse("content://files/" + content.length);
    var resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
    // With a null name no cursor is set, so the name lookup finds nothing and the "document.md"
    // fallback checked below applies.
    if (name != null) {
      RoboCursor cursor = new RoboCursor();
      cursor.setColumnNames(List.of(OpenableColumns.DISPLAY_NAME));
      cursor.setResults(new Object[][] {{name}});
      resolver.setCursor(uri, cursor);
    }
    resolver.registerInputStream(uri, new ByteArrayInputStream(content));
    return uri;
  }

  private static Intent sendText(String text, String subject) {
    return new Intent(Intent.ACTION_SEND)
        .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject);
  }

  @Test
  public void launcherStartHoldsNothingAndListenerGetsFileOpened() {
    var app = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    assertEquals("{}", pending(app));
    List<Object> events = new ArrayList<>();
    var call = new PluginCall(events::add);
    app.get().getBridge().getPlugin("MdIntent").addListener("fileOpened", call);
    // A listener is present here, so the payload goes to it as an event rather than being held.
    app.newIntent(sendText("hello", "Todo"));
    assertEquals("[{\"name\":\"Todo\",\"text\":\"hello\"}]", events.toString());
    assertEquals("{}", pending(app));
  }

  @Test
  public void filesAreReadAsUtf8WithTheirNamesUpTo8Mb() {
    Uri notes = file("notes.md", "# Café ✓".getBytes(StandardCharsets.UTF_8));
    var app = launch(new Intent(Intent.ACTION_VIEW, notes));
    assertEquals("{\"name\":\"notes.md\",\"text\":\"# Café ✓\"}", pending(app));
    // Reading the held payload once empties it.
    assertEquals("{}", pending(app));
    Uri unnamed = file(null, new byte[] {'x'});
    app.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, unnamed));
    assertEquals("{\"name\":\"document.md\",\"text\":\"x\"}", pending(app));
    // 8 * 1024 * 1024 + 1 = 8,388,609 bytes is one byte over the 8 MB limit, so an error is held
    // instead of text.
    Uri big = file("big.md", new byte[8 * 1024 * 1024 + 1]);
    app.newIntent(new Intent(Intent.ACTION_VIEW, big));
    assertEquals("{\"error\":\"File is larger than 8 MB\"}", pending(app));
  }

  @Test
  public void sharedTextIsNamedBySubjectAndTheNewestIsHeld() {
    var app = launch(sendText("first", "Todo"));
    // The subject is null, so the name falls back to "Shared text", and this second intent
    // replaces the first one held.
    app.newIntent(sendText("second", null));
    assertEquals("{\"name\":\"Shared text\",\"text\":\"second\"}", pending(app));
  }
}
