/*
 * Runs the app's native plug-ins under Robolectric as one scripted session and prints each reply
 * instead of asserting. It first fakes the device, starts a loopback lending server with one
 * customer, and points the code at that server through a system property. It then starts a host
 * activity and adds the local-auth and lending plug-ins to its engine. Local auth, the lending
 * journey and push messages run in that order, and the server, the property and the keystore are
 * undone before the push part.
 */
package com.cyverex.loan.emi.payment.card.upi.mf;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.webengage.sdk.android.WebEngage;

import in.pelravex.common.auth.SoftwareAndroidKeyStore;
import in.pelravex.lending.hybrid.ui.screens.PelraVexHybridActivity;
import in.pelravex.mobileriskmanager.BinaryMessenger;
import in.pelravex.mobileriskmanager.MethodChannel;
import in.pelravex.mobileriskmanager.NetTestSupportKt;
import in.pelravex.mobileriskmanager.PelraVexLendingPlugin;
import standin.lendingserver.LendingServer;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingService;
import io.flutter.plugins.localauth.LocalAuthPlugin;
import io.flutter.plugins.localauth.Messages;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

/**
 * The app's native side started as Flutter would start it, with this class playing the engine
 * and the Dart side: run with {@code mvn -B test -Dtest=HostExample}. Prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

  private BinaryMessenger dart;

  private void send(String method, Object args) {
    dart.send("dev.flutter.pigeon.LocalAuthApi." + method, args,
        reply -> System.out.println("  " + method + " -> " + reply));
    // Idling the main looper runs whatever the call queued there before the script moves on, so
    // the output stays in call order.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void run() throws Exception {
    // The device: a fingerprint enrolled, no screen lock. The lending server: a loopback stand-in.
    ShadowBiometricManager biometrics =
        Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
    // Biometrics that can authenticate, combined with a lock screen that is not secure, give a
    // device with no device credential. The local-auth calls below are answered against that
    // state.
    biometrics.setCanAuthenticate(true);
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
    LendingServer server = new LendingServer("key-1").start();
    server.addCustomer("C-1001", "tok-1001", "Asha Rao", "9876543210", "asha@example.com", "ABCDE1234F");
    // The base URL goes into a system property before the plug-ins start, and it is cleared again
    // once the server stops.
    System.setProperty(LendingServer.BASE_URL_PROPERTY, server.baseUrl());
    // The permission screen creates the risk-manager user: the account host, WorkManager and a keystore.
    NetTestSupportKt.initWorkManager(NetTestSupportKt.appContext());
    SoftwareAndroidKeyStore.Companion.install();

    // The app starts: the host activity, its engine, the plug-ins added to it.
    FlutterFragmentActivity activity = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
    FlutterEngine engine = activity.getFlutterEngine();
    engine.add(new LocalAuthPlugin());
    engine.add(new PelraVexLendingPlugin());
    dart = engine.getDartMessenger();

    System.out.println("local auth (results are indexes into " + Arrays.toString(
        Messages.AuthResult.values()) + "):");
    send("isDeviceSupported", null);
    send("deviceCanSupportBiometrics", null);
    send("getEnrolledBiometrics", null);
    // The arguments follow the list layouts that Messages decodes: [biometricOnly,
    // sensitiveTransaction], then [reason, signInTitle, biometricHint, cancelButton].
    List<Object> auth = Arrays.asList(
        Arrays.asList(true, false), Arrays.asList("Confirm it is you", "Sign in", "Touch the sensor", "Cancel"));
    send("authenticate", auth);
    System.out.println("  (a second authenticate while the prompt shows)");
    send("authenticate", auth);
    System.out.println("  (the user touches the sensor)");
    // Ends the open prompt with a success; idling then runs the callback posted to the main
    // executor.
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    shadowOf(Looper.getMainLooper()).idle();
    send("stopAuthentication", null);

    System.out.println("lending:");
    // A channel on the lending plug-in's name plays the Dart side; its handler prints each call
    // the plug-in makes back.
    MethodChannel lending = new MethodChannel(dart, "in.pelravex.lending/hybrid");
    lending.setMethodCallHandler((call, result) -> System.out.println("  " + call.method + " <- " + call.arguments));
    Map<String, Object> args = new HashMap<>();
    args.put("env", "UAT");
    args.put("apiKey", "key-1");
    args.put("customerID", "C-1001");
    args.put("token", "tok-1001");
    args.put("toolbarTitle", "My loan");
    args.put("creditLineAmount", "25000");
    lending.invokeMethod("initSdk", args);
    // initSdk is expected to start the journey for a result. The journey is rebuilt as a real
    // activity from that intent, so its back press can produce a result.
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    System.out.println("  initSdk started " + started.intent.getAction() + " for result " + started.requestCode);
    PelraVexHybridActivity journey = Robolectric.buildActivity(PelraVexHybridActivity.class, new Intent(started.intent)).setup().get();
    System.out.println("  (the user leaves the journey's first screen with back: no journey result, so the fallback)");
    journey.getOnBackPressedDispatcher().onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    // Robolectric does not pass results between activities by itself, so the journey's result code
    // and intent are handed to the host here; this triggers the plug-in's call back on the
    // channel.
    shadowOf(activity).receiveResult(started.intent, shadowOf(journey).getResultCode(), shadowOf(journey).getResultIntent());
    server.stop();
    System.clearProperty(LendingServer.BASE_URL_PROPERTY);
    SoftwareAndroidKeyStore.Companion.uninstall();

    System.out.println("push messages:");
    // The push part needs none of the lending setup: the service is started directly, given one
    // message with source webengage, and then a new token.
    MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    Map<String, String> data = new HashMap<>();
    data.put("source", "webengage");
    data.put("title", "Your EMI is due");
    service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
    service.onNewToken("token-1");
    List<RemoteMessage> toFlutter = FlutterFirebaseMessagingService.receivedMessages();
    List<Map<String, String>> toWebEngage = WebEngage.get().received();
    // Only the latest entry of each recorder is printed, because both lists are static and may
    // already hold earlier entries.
    System.out.println("  to Flutter: " + toFlutter.get(toFlutter.size() - 1).getData()
        + ", token " + FlutterFirebaseMessagingService.receivedTokens());
    System.out.println("  to WebEngage: " + toWebEngage.get(toWebEngage.size() - 1)
        + ", registration id " + WebEngage.get().registrationId());
  }
}
