/*
 * Decodes the list-shaped messages of the local-auth channels into AuthOptions and AuthStrings,
 * passes them to a LocalAuthApi implementation, and encodes its answers back. LocalAuthApi.setup
 * registers one handler per method through handle, which gives every call the same reply format.
 * The synchronous methods reply at once with their return value. authenticate returns the PENDING
 * marker and replies later through the Result it was handed, after the prompt ends.
 */
package io.flutter.plugins.localauth;

import in.pelravex.mobileriskmanager.BinaryMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Messages between the Dart side of local auth and {@link LocalAuthPlugin}. Each API method has
 * the channel "dev.flutter.pigeon.LocalAuthApi.&lt;method&gt;". Arguments come as a list; the reply
 * is [value], or [error class, message, null] when the call throws. Classes travel as lists of
 * their fields and enums as their index.
 */
public class Messages {

  /**
   * Sent by ordinal, so reordering or inserting constants changes the numbers the Dart side
   * receives.
   */
  public enum AuthResult {
    SUCCESS,
    FAILURE,
    ERROR_ALREADY_IN_PROGRESS,
    ERROR_NO_ACTIVITY,
    ERROR_NOT_FRAGMENT_ACTIVITY,
    ERROR_NOT_AVAILABLE
  }

  public enum AuthClassification {
    WEAK,
    STRONG
  }

  public static final class AuthClassificationWrapper {
    private AuthClassification value;

    /**
     * Encoded as a one-element list holding the ordinal; for example, STRONG becomes [1].
     */
    List<Object> toList() {
      return Collections.singletonList(value.ordinal());
    }

    public static final class Builder {
      private AuthClassification value;

      public Builder setValue(AuthClassification value) {
        this.value = value;
        return this;
      }

      public AuthClassificationWrapper build() {
        AuthClassificationWrapper wrapper = new AuthClassificationWrapper();
        wrapper.value = value;
        return wrapper;
      }
    }
  }

  /** Sent as [biometricOnly, sensitiveTransaction]. */
  public static final class AuthOptions {
    private final Boolean biometricOnly;
    private final Boolean sensitiveTransaction;

    AuthOptions(Boolean biometricOnly, Boolean sensitiveTransaction) {
      this.biometricOnly = biometricOnly;
      this.sensitiveTransaction = sensitiveTransaction;
    }

    public Boolean getBiometricOnly() {
      return biometricOnly;
    }

    public Boolean getSensitiveTransaction() {
      return sensitiveTransaction;
    }

    /**
     * Positions are fixed: index 0 is biometricOnly and index 1 is sensitiveTransaction. A shorter
     * list or a wrong element type throws a RuntimeException, which handle turns into an error
     * reply.
     */
    static AuthOptions fromList(List<?> list) {
      return new AuthOptions((Boolean) list.get(0), (Boolean) list.get(1));
    }
  }

  /** Sent as [reason, signInTitle, biometricHint, cancelButton]. */
  public static final class AuthStrings {
    private final String reason;
    private final String signInTitle;
    private final String biometricHint;
    private final String cancelButton;

    AuthStrings(String reason, String signInTitle, String biometricHint, String cancelButton) {
      this.reason = reason;
      this.signInTitle = signInTitle;
      this.biometricHint = biometricHint;
      this.cancelButton = cancelButton;
    }

    public String getReason() {
      return reason;
    }

    public String getSignInTitle() {
      return signInTitle;
    }

    public String getBiometricHint() {
      return biometricHint;
    }

    public String getCancelButton() {
      return cancelButton;
    }

    static AuthStrings fromList(List<?> list) {
      return new AuthStrings(
          (String) list.get(0), (String) list.get(1), (String) list.get(2), (String) list.get(3));
    }
  }

  public interface Result<T> {
    void success(T result);
  }

  private interface Call {
    /**
     * Returns the value to reply with, or PENDING when the call will use reply itself.
     */
    Object run(List<?> args, BinaryMessenger.Reply reply);
  }

  /** Marks a call whose reply is sent later, by the Result it was given. */
  private static final Object PENDING = new Object();

  public interface LocalAuthApi {

    Boolean isDeviceSupported();

    Boolean deviceCanSupportBiometrics();

    List<AuthClassificationWrapper> getEnrolledBiometrics();

    void authenticate(AuthOptions options, AuthStrings strings, Result<AuthResult> result);

    Boolean stopAuthentication();

    /** Sets api as the handler of every LocalAuthApi channel, or clears them when api is null. */
    static void setup(BinaryMessenger binaryMessenger, LocalAuthApi api) {
      handle(binaryMessenger, "isDeviceSupported", api == null ? null : (args, reply) -> api.isDeviceSupported());
      handle(binaryMessenger, "deviceCanSupportBiometrics", api == null ? null : (args, reply) -> api.deviceCanSupportBiometrics());
      // Each wrapper becomes its own one-element list. With WEAK and STRONG enrolled, the list is
      // [[0], [1]], and handle sends it as [[[0], [1]]].
      handle(binaryMessenger, "getEnrolledBiometrics", api == null ? null : (args, reply) -> {
        List<Object> list = new ArrayList<>();
        for (AuthClassificationWrapper wrapper : api.getEnrolledBiometrics()) {
          list.add(wrapper.toList());
        }
        return list;
      });
      handle(binaryMessenger, "authenticate", api == null ? null : (args, reply) -> {
        api.authenticate(
            AuthOptions.fromList((List<?>) args.get(0)),
            AuthStrings.fromList((List<?>) args.get(1)),
            result -> reply.reply(Collections.singletonList(result.ordinal())));
        // Returning PENDING keeps handle from sending a second reply to this message.
        return PENDING;
      });
      handle(binaryMessenger, "stopAuthentication", api == null ? null : (args, reply) -> api.stopAuthentication());
    }
  }

  private static void handle(BinaryMessenger binaryMessenger, String method, Call call) {
    String channel = "dev.flutter.pigeon.LocalAuthApi." + method;
    // A null call clears the channel's handler, which is how setup with a null api detaches every
    // method.
    if (call == null) {
      binaryMessenger.setMessageHandler(channel, null);
      return;
    }
    binaryMessenger.setMessageHandler(channel, (message, reply) -> {
      // A null message, such as one sent for a method without arguments, is treated as an empty
      // argument list.
      List<?> args = message == null ? Collections.emptyList() : (List<?>) message;
      Object value;
      try {
        value = call.run(args, reply);
      } catch (RuntimeException e) {
        reply.reply(Arrays.asList(e.getClass().getSimpleName(), e.getMessage(), null));
        return;
      }
      // The comparison is by identity, so only the PENDING object itself suppresses the reply; a
      // null return is still sent as [null].
      if (value != PENDING) {
        reply.reply(Collections.singletonList(value));
      }
    });
  }
}
