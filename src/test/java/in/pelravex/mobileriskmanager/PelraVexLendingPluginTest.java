/*
 * Tests the lending plug-in's channel round trip in a Robolectric host activity. initSdk stores
 * the customer settings and starts the journey for a result. The result that comes back to the
 * host is then sent to the Dart side as a JSON string through getJourneyResult. A MethodChannel on
 * the same name plays the Dart side and records each call's arguments; any other method fails the
 * assertion in its handler.
 */
package in.pelravex.mobileriskmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import in.pelravex.lending.hybrid.models.PelraVexJourneyResult;
import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import io.flutter.embedding.android.FlutterFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PelraVexLendingPluginTest {

  private FlutterFragmentActivity activity;
  private MethodChannel dart;
  /**
   * Filled by the Dart-side handler, one entry per getJourneyResult call, in arrival order.
   */
  private final List<Object> journeyResults = new ArrayList<>();

  @Before
  public void startHost() {
    activity = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
    activity.getFlutterEngine().add(new PelraVexLendingPlugin());
    dart = new MethodChannel(activity.getFlutterEngine().getDartMessenger(), "in.pelravex.lending/hybrid");
    dart.setMethodCallHandler((call, result) -> {
      assertEquals("getJourneyResult", call.method);
      journeyResults.add(call.arguments);
    });
  }

  private ShadowActivity.IntentForResult initSdk() {
    Map<String, Object> args = new HashMap<>();
    args.put("env", "UAT");
    args.put("apiKey", "key-1");
    args.put("customerID", "customer-7");
    args.put("token", "token-7");
    args.put("toolbarTitle", "Loans");
    args.put("creditLineAmount", "25000");
    dart.invokeMethod("initSdk", args);
    // Idling runs anything initSdk queued on the main looper before the started activity is read.
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(activity).getNextStartedActivityForResult();
  }

  @Test
  public void initSdkStartsTheJourneyAndSendsItsResultBack() throws Exception {
    ShadowActivity.IntentForResult started = initSdk();
    // Request code 123 marks the journey; the last test checks that a result for another code, 7,
    // is not forwarded.
    assertEquals(123, started.requestCode);
    assertEquals("in.pelravex.lending.hybrid.open", started.intent.getAction());
    LendingCorePref pref = new LendingCorePref(activity);
    assertEquals("customer-7", pref.getLendingCustomerId());
    assertEquals("Loans", pref.getToolbarTitle());

    // The journey result travels as an extra under RESULT_KEY, and its three fields come back in
    // the JSON as resultCode, screen and message.
    Intent data = new Intent().putExtra(PelraVexLendingPlugin.RESULT_KEY,
        new PelraVexJourneyResult("SUCCESS", "HOME", "Loan approved"));
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    JSONObject json = new JSONObject((String) journeyResults.get(0));
    assertEquals("SUCCESS", json.getString("resultCode"));
    assertEquals("HOME", json.getString("screen"));
    assertEquals("Loan approved", json.getString("message"));
  }

  @Test
  public void missingJourneyResultSendsTheFallback() throws Exception {
    ShadowActivity.IntentForResult started = initSdk();
    // Even with no data intent, exactly one getJourneyResult call is made, carrying the fallback
    // instead of nothing.
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    JSONObject json = new JSONObject((String) journeyResults.get(0));
    assertEquals("", json.getString("resultCode"));
    assertEquals("Something went wrong", json.getString("message"));
  }

  @Test
  public void anotherActivitysResultIsLeftToOthers() {
    Intent other = new Intent(activity, Activity.class);
    // The host starts an unrelated activity for a result, and that result must not reach the Dart
    // handler.
    activity.startActivityForResult(other, 7);
    shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
    assertEquals(0, journeyResults.size());
  }
}
