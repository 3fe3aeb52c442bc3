package com.cyverex.loan.emi.payment.card.upi.mf;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.webengage.sdk.android.WebEngage;

import in.pelravex.mobileriskmanager.BinaryMessenger;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingService;
import io.flutter.plugins.localauth.LocalAuthPlugin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

/**
 * The app's native side started as Flutter would start it, with this class playing the engine
 * and the Dart side: run with {@code mvn -B test -Dtest=HostExample}. Prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

  private BinaryMessenger dart;

  private void send(String channel, Object message) {
    dart.send(channel, message, reply -> System.out.println("  " + channel + " <- " + reply));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void run() {
    // The device: a fingerprint enrolled, no screen lock.
    ShadowBiometricManager biometrics =
        Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
    biometrics.setCanAuthenticate(true);
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);

    // The host activity starts its engine; the app's plug-ins are added to it.
    FlutterFragmentActivity activity = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
    FlutterEngine engine = activity.getFlutterEngine();
    engine.add(new LocalAuthPlugin());
    dart = engine.getDartMessenger();

    System.out.println("local auth (results: index in SUCCESS, FAILURE, ERROR_ALREADY_IN_PROGRESS, ...):");
    String api = "dev.flutter.pigeon.LocalAuthApi.";
    send(api + "isDeviceSupported", null);
    send(api + "deviceCanSupportBiometrics", null);
    send(api + "getEnrolledBiometrics", null);
    send(api + "authenticate", Arrays.asList(
        Arrays.asList(true, false), Arrays.asList("Confirm it is you", "Sign in", "Touch the sensor", "Cancel")));
    send(api + "authenticate", Arrays.asList(
        Arrays.asList(true, false), Arrays.asList("Confirm it is you", "Sign in", "Touch the sensor", "Cancel")));
    System.out.println("  (the user touches the sensor)");
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    shadowOf(Looper.getMainLooper()).idle();
    send(api + "stopAuthentication", null);

    System.out.println("push messages:");
    MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    Map<String, String> data = new HashMap<>();
    data.put("source", "webengage");
    data.put("title", "Your EMI is due");
    service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
    service.onNewToken("token-1");
    System.out.println("  to Flutter: " + FlutterFirebaseMessagingService.receivedMessages().size()
        + " message(s), data " + FlutterFirebaseMessagingService.receivedMessages().get(0).getData()
        + ", tokens " + FlutterFirebaseMessagingService.receivedTokens());
    System.out.println("  to WebEngage: " + WebEngage.get().received()
        + ", registration id " + WebEngage.get().registrationId());
  }
}
