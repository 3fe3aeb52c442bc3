/*
 * Declares four constant ApiFeature descriptors, each built from a name and a long value, and
 * gathers them in one public array so callers can pass every retrieve option together.
 */
package in.pelravex.mobileriskmanager;

public final class SmsRetrieveOptions {

  public static final ApiFeature SMS_CODE_AUTOFILL = new ApiFeature("sms_code_autofill", 2L);

  public static final ApiFeature SMS_CODE_BROWSER = new ApiFeature("sms_code_browser", 2L);

  public static final ApiFeature SMS_RETRIEVE = new ApiFeature("sms_retrieve", 1L);

  public static final ApiFeature USER_CONSENT = new ApiFeature("user_consent", 3L);

  /**
   * All Retrieve options in one shot
   */
  public static final ApiFeature[] ALL_OPTIONS = new ApiFeature[] {
      SMS_CODE_AUTOFILL,
      SMS_CODE_BROWSER,
      SMS_RETRIEVE,
      USER_CONSENT
  };

}
