/*
 * Exposes device authentication to Flutter through the Messages.LocalAuthApi channel. Capability
 * checks use a BiometricManager and KeyguardManager obtained when an activity is attached; while
 * they are null, those checks return false. authenticate runs a chain of guard checks, sets
 * inProgress, and hands an AuthenticationHelper a callback that routes the outcome through
 * finishResult. finishResult clears inProgress with compare-and-set, so once a started attempt has
 * been answered, later outcomes are dropped until the next attempt sets the flag again. Activity
 * results carrying request code 221 are routed through the same finishResult gate.
 */
package io.flutter.plugins.localauth;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import in.pelravex.mobileriskmanager.ActivityAware;
import in.pelravex.mobileriskmanager.ActivityPluginBinding;
import in.pelravex.mobileriskmanager.FlutterLifecycleAdapter;
import in.pelravex.mobileriskmanager.FlutterPlugin;
import in.pelravex.mobileriskmanager.PluginRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Flutter plugin giving access to local authentication API. */
public class LocalAuthPlugin
    implements FlutterPlugin, ActivityAware, Messages.LocalAuthApi {

  /**
   * Shared gate between authenticate, stopAuthentication and finishResult; true only between
   * starting an attempt and its first delivered result.
   */
  @VisibleForTesting final AtomicBoolean inProgress = new AtomicBoolean(false);

  private Activity activity;

  Messages.Result<Messages.AuthResult> pendingResult;
  private static final int AUTH_REQUEST_CODE = 221;

  private BiometricManager biometricManager;
  private KeyguardManager keyguardManager;
  private Lifecycle lifecycle;

  private final PluginRegistry.ActivityResultListener activityResultListener = new PluginRegistry.ActivityResultListener() {
        @Override
        public boolean onActivityResult(
                int requestCode,
                int resultCode,
                Intent data
        ) {
          // Only results for request code 221 are handled; returning false in every case reports
          // the result as not consumed.
          if (requestCode == AUTH_REQUEST_CODE) {
            if (resultCode ==  Activity.RESULT_OK) {
              if (pendingResult != null) {
                finishResult(
                        pendingResult,
                        Messages.AuthResult.SUCCESS
                );
              }
              else {
                finishResult(
                        pendingResult,
                        Messages.AuthResult.FAILURE
                );
              }
            }
            else {
              finishResult(
                      pendingResult,
                      Messages.AuthResult.FAILURE
              );
            }
            // Cleared so a later result for the same code cannot reuse the old reply target.
            pendingResult = null;
          }
          return false;
        }
      };

  private AuthenticationHelper authHelper;

  /**
   * Registers a plugin instance with the given registrar.
   *
   * <p>Plugins initialized this way won't react to changes in activity or context.
   */
  @SuppressWarnings("deprecation")
  public static void registerWith(@NonNull PluginRegistry.Registrar registrar) {
    LocalAuthPlugin plugin = new LocalAuthPlugin();
    // Only the activity is set here; both managers stay null on this path, so isDeviceSupported
    // and canUseDeviceCredential return false.
    plugin.activity = registrar.activity();
    Messages.LocalAuthApi.setup(registrar.messenger(), plugin);
    registrar.addActivityResultListener(
        plugin.activityResultListener
    );
  }

  /** Default constructor for LocalAuthPlugin. */
  public LocalAuthPlugin() {}

  private void setActivity(Activity flutterActivity) {
    // A null activity is ignored, leaving any previously obtained managers in place.
    if (flutterActivity == null) {
      return;
    }
    this.activity = flutterActivity;
    Context applicationContext = activity.getBaseContext();
    biometricManager = BiometricManager.from(activity);
    keyguardManager =
        (KeyguardManager) applicationContext.getSystemService(Context.KEYGUARD_SERVICE);
  }

  @NonNull
  private Messages.AuthClassificationWrapper toAuthOption(
      final Messages.AuthClassification authClassification) {
    return new Messages.AuthClassificationWrapper.Builder()
        .setValue(
            authClassification
        )
        .build();
  }

  private boolean canAuthenticateWeak() {
    if (biometricManager == null) {
      return false;
    }
    // Requires an enrolled, usable weak-class biometric; hardware alone does not pass.
    return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
  }

  private boolean canCheckBiometrics() {
    if (biometricManager == null) {
      return false;
    }
    // Passes whenever biometric hardware exists, even with nothing enrolled, so a device with a
    // sensor but no enrolled finger returns true here and false from canAuthenticateWeak.
    return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
  }

  private void deliverResult(
      Messages.Result<Messages.AuthResult> result,
      Messages.AuthResult value
  ) {
    finishResult(result, value);
  }

  @VisibleForTesting
  public void startAuthentication(
      Messages.AuthOptions options,
      Messages.AuthStrings strings,
      boolean allowCredential,
      AuthenticationHelper.AuthCompletionHandler callback
  ) {
    // The cast relies on authenticate having already checked that the activity is a
    // FragmentActivity; a new helper replaces any earlier one.
    this.authHelper =
        new AuthenticationHelper(
              lifecycle,
              (FragmentActivity) activity,
              options,
              strings,
              callback,
              allowCredential
        );
    this.authHelper.authenticate();
  }

  @VisibleForTesting
  void setBiometricManager(BiometricManager biometricManager) {
    this.biometricManager = biometricManager;
  }

  @VisibleForTesting
  void setKeyguardManager(KeyguardManager keyguardManager) {
    this.keyguardManager = keyguardManager;
  }

  @NonNull
  @Override
  public Boolean isDeviceSupported() {
    // A device with only a PIN and no biometrics returns true through isDeviceSecure.
    return 
            isDeviceSecure() ||
                    canAuthenticateWeak();
  }

  @NonNull
  @Override
  public List<Messages.AuthClassificationWrapper> getEnrolledBiometrics() {
    ArrayList<Messages.AuthClassificationWrapper> biometrics = new ArrayList<>();
    if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS) {
      biometrics.add(toAuthOption(
              Messages.AuthClassification.WEAK
      ));
    }
    // A strong-class sensor also satisfies the weak query, so such a device reports both WEAK and
    // STRONG.
    if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS) {
      biometrics.add(toAuthOption(Messages.AuthClassification.STRONG));
    }
    return biometrics;
  }

  @Override
  public void authenticate(
          @NonNull Messages.AuthOptions options,
          @NonNull Messages.AuthStrings strings,
          @NonNull Messages.Result<Messages.AuthResult> result
  ) {
    // Guards run in a fixed order and each reports its failure as a successful reply carrying an
    // error value, so the first failing check decides the code returned.
    if (inProgress.get()) {
      result.success(Messages.AuthResult
              .ERROR_ALREADY_IN_PROGRESS);
      return;
    }

    if (activity == null || activity.isFinishing()) {
      result.success(
              Messages.AuthResult
                      .ERROR_NO_ACTIVITY
      );
      return;
    }

    if (!(activity instanceof FragmentActivity)) {
      result.success(
              Messages.AuthResult
                      .ERROR_NOT_FRAGMENT_ACTIVITY
      );
      return;
    }

    if (!isDeviceSupported()) {
      result.success(
              Messages.AuthResult
                      .ERROR_NOT_AVAILABLE
      );
      return;
    }

    // Set only after every guard passes, so a rejected call never blocks later attempts.
    inProgress.set(true);
    AuthenticationHelper.AuthCompletionHandler callback = createAuthCallback(result);

    startAuthentication(
            options,
            strings,
            !options.getBiometricOnly() && canUseDeviceCredential(),
            callback
    );
  }

  @NonNull
  @Override
  public Boolean stopAuthentication() {
    try {
      if (
              authHelper != null &&
                      inProgress.get()
      ) {
        authHelper.stopAuthentication();
        authHelper = null;
      }
      // Cleared even when no helper exists, so a late callback from a stopped attempt is dropped
      // by finishResult.
      inProgress.set(false);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  @NonNull
  @Override
  public Boolean deviceCanSupportBiometrics() {
    return canCheckBiometrics();
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    binding.addActivityResultListener(
        activityResultListener
    );
    setActivity(binding.getActivity());
    this.lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding);
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    Messages.LocalAuthApi.setup(
            binding.getBinaryMessenger(),
            this
    );
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
    lifecycle = null;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    lifecycle = null;
    activity = null;
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Passing null instead of this instance means the channel no longer routes calls to this
    // plugin.
    Messages.LocalAuthApi.setup(
            binding.getBinaryMessenger(),
            null
    );
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    binding.addActivityResultListener(
            activityResultListener
    );
    setActivity(binding.getActivity());
    this.lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding);
  }

  @VisibleForTesting
  public boolean canUseDeviceCredential() {
    // Below API 30 this falls back to whether a secure lock screen is set; from API 30 it asks
    // BiometricManager about DEVICE_CREDENTIAL directly.
    return
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R ?
                    isDeviceSecure() : biometricManager != null && biometricManager.canAuthenticate(
                    BiometricManager.Authenticators.DEVICE_CREDENTIAL
            ) == BiometricManager.BIOMETRIC_SUCCESS;
  }

  @NonNull
  @VisibleForTesting
  public AuthenticationHelper.AuthCompletionHandler createAuthCallback(@NonNull Messages.Result<Messages.AuthResult> result) {
    // Each completion from the helper goes through deliverResult and so through the finishResult
    // gate.
    return resultConstant -> deliverResult(
            result,
            resultConstant
    );
  }

  @VisibleForTesting
  final Activity getActivity() {
    return activity;
  }

  @VisibleForTesting
  public boolean isDeviceSecure() {
    if (keyguardManager == null) {
      return false;
    }

    // Always false below API 23, where this KeyguardManager query is not available.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && keyguardManager.isDeviceSecure();
  }

  /** Delivers the value only if an authentication is still marked as in progress. */
  void finishResult(
      Messages.Result<Messages.AuthResult> result,
      Messages.AuthResult value
  ) {
    // compareAndSet lets exactly one caller flip the flag from true to false, so two racing
    // outcomes produce a single reply.
    if (inProgress.compareAndSet(
            true, false
    )) {
      result.success(value);
    }
  }

}
