/*
 * Builds the prompt settings once in the constructor. When authenticate is called, it shows a
 * BiometricPrompt on the activity's main executor, with itself as the callback. Success reports
 * SUCCESS. Missing hardware, enrolment or device credential reports ERROR_NOT_AVAILABLE, and every
 * other error code, a cancel included, reports FAILURE. stopAuthentication cancels the shown
 * prompt and drops it, so a later authenticate starts from a fresh one.
 */
package io.flutter.plugins.localauth;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

/**
 * Shows the biometric prompt for one authentication and reports its outcome to the completion
 * handler. A failed attempt leaves the prompt open for another try; success or an error ends it.
 */
class AuthenticationHelper extends BiometricPrompt.AuthenticationCallback {

  /** Receives the outcome of an authentication. */
  interface AuthCompletionHandler {
    void complete(Messages.AuthResult authResult);
  }

  private final FragmentActivity activity;
  private final AuthCompletionHandler completionHandler;
  private final BiometricPrompt.PromptInfo promptInfo;
  private BiometricPrompt biometricPrompt;

  // The lifecycle is not needed here: the prompt's own fragment follows the activity.
  AuthenticationHelper(
      Lifecycle lifecycle,
      FragmentActivity activity,
      Messages.AuthOptions options,
      Messages.AuthStrings strings,
      AuthCompletionHandler completionHandler,
      boolean allowCredential) {
    this.activity = activity;
    this.completionHandler = completionHandler;
    // Only an explicit TRUE turns confirmation on; a null sensitiveTransaction counts as false.
    BiometricPrompt.PromptInfo.Builder builder =
        new BiometricPrompt.PromptInfo.Builder()
            .setTitle(strings.getSignInTitle())
            .setSubtitle(strings.getBiometricHint())
            .setDescription(strings.getReason())
            .setConfirmationRequired(Boolean.TRUE.equals(options.getSensitiveTransaction()));
    // With device credential allowed, the prompt offers the screen lock itself and no negative
    // button text may be set. Biometric-only needs the cancel text, which the BiometricPrompt
    // builder requires in that case.
    if (allowCredential) {
      builder.setAllowedAuthenticators(
          BiometricManager.Authenticators.BIOMETRIC_WEAK
              | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    } else {
      builder
          .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
          .setNegativeButtonText(strings.getCancelButton());
    }
    promptInfo = builder.build();
  }

  void authenticate() {
    // A new prompt is created on every call, so a prompt cancelled by stopAuthentication is never
    // reused.
    biometricPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), this);
    biometricPrompt.authenticate(promptInfo);
  }

  void stopAuthentication() {
    if (biometricPrompt != null) {
      biometricPrompt.cancelAuthentication();
      biometricPrompt = null;
    }
  }

  @Override
  public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
    completionHandler.complete(Messages.AuthResult.SUCCESS);
  }

  @Override
  public void onAuthenticationError(int errorCode, CharSequence errString) {
    switch (errorCode) {
      case BiometricPrompt.ERROR_HW_UNAVAILABLE:
      case BiometricPrompt.ERROR_HW_NOT_PRESENT:
      case BiometricPrompt.ERROR_NO_BIOMETRICS:
      case BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL:
        completionHandler.complete(Messages.AuthResult.ERROR_NOT_AVAILABLE);
        break;
      default:
        completionHandler.complete(Messages.AuthResult.FAILURE);
    }
  }
}
