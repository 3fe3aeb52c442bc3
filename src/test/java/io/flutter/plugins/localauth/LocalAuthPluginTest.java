/*
 * Robolectric tests that play the Dart side of the local-auth plugin. Each test first fakes
 * biometric and keyguard state, then attaches a new plugin to an engine and sends messages on its
 * pigeon channels. `hostActivity` supplies an engine owned by a `FlutterFragmentActivity`. `call`
 * posts one message and idles the main looper, so any reply has arrived before it is read. Every
 * reply is a list wrapping one value, and an authenticate outcome is encoded as the ordinal of an
 * `AuthResult`.
 */
package io.flutter.plugins.localauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import in.pelravex.mobileriskmanager.BinaryMessenger;
import in.pelravex.mobileriskmanager.PluginRegistry;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class LocalAuthPluginTest {

  /**
   * Fixed arguments for every authenticate call; pigeon sends a data class as a list of its fields
   * in order, so only the count and order of these entries matter to decoding.
   */
  private static final List<Object> OPTIONS = Arrays.asList(true, false);
  private static final List<Object> STRINGS = Arrays.asList("Confirm it is you", "Sign in", "Touch the sensor", "Cancel");

  /** Biometrics as Robolectric reports them: 0 = usable, 11 = none enrolled, 12 = no hardware. */
  private static void biometrics(int status, boolean deviceSecure) {
    BiometricManager manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
    ShadowBiometricManager shadow = Shadow.extract(manager);
    // `canAuthenticate` is true for statuses 0 and 11 and false only for 12, while the
    // authenticator type carries the raw status; for example, `biometrics(11, false)` gives
    // hardware that can authenticate with type 11.
    shadow.setCanAuthenticate(status != 12);
    shadow.setAuthenticatorType(status);
    // Keyguard security is set on its own, so a device with no biometric hardware can still be
    // reported as supported through its device credential, as in the status 12 case below.
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class))
        .setIsDeviceSecure(deviceSecure);
  }

  private static BinaryMessenger attach(FlutterEngine engine) {
    // Registering on the engine binds the plugin's channels to that engine's Dart messenger, which
    // is returned so the test can send as Dart would.
    engine.add(new LocalAuthPlugin());
    return engine.getDartMessenger();
  }

  private static BinaryMessenger hostActivity() {
    // `setup()` takes the activity through create, start and resume, so its engine exists and the
    // plugin sees an attached activity; only the messenger is kept.
    return attach(Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get().getFlutterEngine());
  }

  /** Sends what Dart sends on the method's channel and returns the reply (null while pending). */
  private static Object call(BinaryMessenger dart, String method, Object args) {
    // A one-element array is a mutable cell the lambda can write; it stays null while the plugin
    // has not replied, which is how tests tell a pending authenticate from a finished one.
    Object[] reply = new Object[1];
    dart.send("dev.flutter.pigeon.LocalAuthApi." + method, args, r -> reply[0] = r);
    // Idling runs all work queued on the main looper, so a reply produced synchronously or by
    // posted work is in the cell before it is returned.
    shadowOf(Looper.getMainLooper()).idle();
    return reply[0];
  }

  private static Object result(Messages.AuthResult result) {
    // Expected outcomes use the same ordinal encoding as the reply, so reordering `AuthResult`
    // changes both sides alike.
    return Collections.singletonList(result.ordinal());
  }

  @Test
  public void answersDeviceQueries() {
    biometrics(0, false);
    BinaryMessenger dart = hostActivity();
    // With status 0 the device is supported through biometrics and reports two enrolled types,
    // each wrapped in its own one-element list.
    assertEquals(Collections.singletonList(true), call(dart, "isDeviceSupported", null));
    assertEquals(Collections.singletonList(true), call(dart, "deviceCanSupportBiometrics", null));
    assertEquals(
        Collections.singletonList(Arrays.asList(Collections.singletonList(0), Collections.singletonList(1))),
        call(dart, "getEnrolledBiometrics", null));

    // Status 11 keeps the hardware but enrols nothing and leaves the keyguard insecure, so support
    // is false, hardware is true and the enrolled list is empty.
    biometrics(11, false);
    assertEquals(Collections.singletonList(false), call(dart, "isDeviceSupported", null));
    assertEquals(Collections.singletonList(true), call(dart, "deviceCanSupportBiometrics", null));
    assertEquals(Collections.singletonList(Collections.emptyList()), call(dart, "getEnrolledBiometrics", null));

    // Status 12 removes the hardware, yet the secure keyguard alone makes `isDeviceSupported`
    // true.
    biometrics(12, true);
    assertEquals(Collections.singletonList(true), call(dart, "isDeviceSupported", null));
    assertEquals(Collections.singletonList(false), call(dart, "deviceCanSupportBiometrics", null));
  }

  @Test
  public void authenticateRepliesWithThePromptOutcome() {
    biometrics(0, false);
    BinaryMessenger dart = hostActivity();
    Object[] reply = new Object[1];
    // Sent by hand instead of through `call` so the same reply cell can be read after two separate
    // idles.
    dart.send("dev.flutter.pigeon.LocalAuthApi.authenticate", Arrays.asList(OPTIONS, STRINGS), r -> reply[0] = r);
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
    // The prompt is showing but nothing has been answered, because authenticate replies only when
    // the prompt session ends.
    assertNull(reply[0]);

    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    shadowOf(Looper.getMainLooper()).idle();
    // The reply arrives only after the shadow completes the session and the looper runs the
    // callback.
    assertEquals(result(Messages.AuthResult.SUCCESS), reply[0]);
  }

  @Test
  public void stopAuthenticationEndsTheRunningOne() {
    biometrics(0, false);
    BinaryMessenger dart = hostActivity();
    // A null reply shows the first authenticate is still pending when stop is sent.
    assertNull(call(dart, "authenticate", Arrays.asList(OPTIONS, STRINGS)));
    assertEquals(Collections.singletonList(true), call(dart, "stopAuthentication", null));
    // The stopped one no longer blocks a new one.
    assertNull(call(dart, "authenticate", Arrays.asList(OPTIONS, STRINGS)));
  }

  @Test
  public void authenticateEarlyErrors() {
    biometrics(0, false);
    BinaryMessenger dart = hostActivity();
    // Leaves a prompt pending; its own reply is ignored.
    call(dart, "authenticate", Arrays.asList(OPTIONS, STRINGS));
    // A second request while one is pending is refused at once rather than queued.
    assertEquals(result(Messages.AuthResult.ERROR_ALREADY_IN_PROGRESS),
        call(dart, "authenticate", Arrays.asList(OPTIONS, STRINGS)));

    // An engine built straight from the application has no activity attached, so authenticate
    // fails before any prompt.
    FlutterEngine noActivity = new FlutterEngine(RuntimeEnvironment.getApplication());
    assertEquals(result(Messages.AuthResult.ERROR_NO_ACTIVITY),
        call(attach(noActivity), "authenticate", Arrays.asList(OPTIONS, STRINGS)));

    // The old embedding registers through a Registrar, whose activity is a plain Activity.
    BinaryMessenger platform = new BinaryMessenger();
    Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
    // The Registrar hands the plugin the plain activity and the `platform` messenger; the
    // activity-result hook is left empty.
    LocalAuthPlugin.registerWith(new PluginRegistry.Registrar() {
      @Override public Activity activity() { return plain; }
      @Override public BinaryMessenger messenger() { return platform; }
      @Override public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {}
    });
    // The request goes through `platform.peer()` because `registerWith` bound the plugin to
    // `platform`, and the plain activity yields the not-fragment-activity outcome.
    assertEquals(result(Messages.AuthResult.ERROR_NOT_FRAGMENT_ACTIVITY),
        call(platform.peer(), "authenticate", Arrays.asList(OPTIONS, STRINGS)));

    // With status 11 and an insecure keyguard, a fresh host activity reports not available before
    // any prompt is built.
    biometrics(11, false);
    assertEquals(result(Messages.AuthResult.ERROR_NOT_AVAILABLE),
        call(hostActivity(), "authenticate", Arrays.asList(OPTIONS, STRINGS)));
  }
}
