/*
 * Checks how the app's messaging service routes Firebase messages and tokens. Every message
 * reaches the Flutter messaging plug-in, only messages whose data has source webengage also reach
 * WebEngage, and a new token goes to both. The two recorders are static and shared across tests.
 * Each test therefore counts entries before acting and checks the difference, not absolute sizes.
 */
package com.cyverex.loan.emi.payment.card.upi.mf;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.webengage.sdk.android.WebEngage;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

  /** The service Firebase would start for a message: the one registered for MESSAGING_EVENT. */
  private static MyFirebaseMessagingService service() throws Exception {
    // The service is found the way Firebase finds it, through the MESSAGING_EVENT registration in
    // this package. A missing or a second registration fails here with a count other than 1.
    Context context = RuntimeEnvironment.getApplication();
    Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
    List<ResolveInfo> found = context.getPackageManager().queryIntentServices(event, 0);
    assertEquals(1, found.size());
    return Robolectric.setupService(
        Class.forName(found.get(0).serviceInfo.name).asSubclass(MyFirebaseMessagingService.class));
  }

  private static RemoteMessage message(String source) {
    Map<String, String> data = new HashMap<>();
    data.put("title", "EMI due");
    // A null source leaves the key out entirely, which covers messages with no source field.
    if (source != null) {
      data.put("source", source);
    }
    return new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build();
  }

  @Test
  public void webengageMessageGoesToFlutterAndWebEngage() throws Exception {
    int flutterBefore = FlutterFirebaseMessagingService.receivedMessages().size();
    int webEngageBefore = WebEngage.get().received().size();
    service().onMessageReceived(message("webengage"));
    assertEquals(flutterBefore + 1, FlutterFirebaseMessagingService.receivedMessages().size());
    assertEquals(webEngageBefore + 1, WebEngage.get().received().size());
    assertEquals("EMI due", WebEngage.get().received().get(webEngageBefore).get("title"));
  }

  @Test
  public void otherMessagesGoToFlutterOnly() throws Exception {
    int flutterBefore = FlutterFirebaseMessagingService.receivedMessages().size();
    int webEngageBefore = WebEngage.get().received().size();
    service().onMessageReceived(message("crm"));
    // The crm message and the source-less message each add one Flutter entry and nothing to
    // WebEngage.
    service().onMessageReceived(message(null));
    assertEquals(flutterBefore + 2, FlutterFirebaseMessagingService.receivedMessages().size());
    assertEquals(webEngageBefore, WebEngage.get().received().size());
  }

  @Test
  public void newTokenGoesToFlutterAndWebEngage() throws Exception {
    service().onNewToken("token-2");
    List<String> tokens = FlutterFirebaseMessagingService.receivedTokens();
    // The last token is read, because earlier tests in the same process may have added others.
    assertEquals("token-2", tokens.get(tokens.size() - 1));
    assertEquals("token-2", WebEngage.get().registrationId());
  }
}
