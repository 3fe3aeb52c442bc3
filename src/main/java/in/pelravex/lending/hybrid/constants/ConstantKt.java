/*
 * Holds shared constants for the lending module: preference keys, notification payload field
 * names, journey event and result strings, environment names, Android permission strings and
 * timing values. The class has only static fields and no methods. String constants are compared as
 * exact text wherever they are used, so changing a value breaks every counterpart that expects the
 * old text. This includes data already stored under a preference key.
 */
package in.pelravex.lending.hybrid.constants;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

/**
 * A holder for constants only. Nothing here is instantiated or computed.
 */
public final class ConstantKt {
    @Keep
    @NotNull
    public static final String CAMERA_PERMISSION = "CAMERA_PERMISSION";

    /**
     * These three mode values are lowercase, unlike the uppercase event names below, so
     * comparisons must match case exactly.
     */
    @Keep
    @NotNull
    public static final String DEVICECONNECT_ASYNC = "async";

    @Keep
    @NotNull
    public static final String DEVICECONNECT_DISABLE = "disable";

    @Keep
    @NotNull
    public static final String DEVICECONNECT_SYNC = "sync";

    /**
     * Field names looked up in notification data. They must match the keys the sender uses, letter
     * for letter.
     */
    @NotNull
    public static final String FCM_NOTIFICATION_DATA_ID = "notification_id";

    @NotNull
    public static final String FCM_NOTIFICATION_DATA_TYPE = "type";

    @NotNull
    public static final String FCM_NOTIFICATION_DISPLAY_TEXT = "display_text";

    /**
     * A human-readable name with a space and mixed case, unlike the payload keys around it.
     */
    @NotNull
    public static final String FCM_NOTIFICATION_LENDING_CHANNEL = "PelraVex Lending";

    @NotNull
    public static final String FCM_NOTIFICATION_LOAN_TYPE = "loan_type";

    @NotNull
    public static final String FCM_NOTIFICATION_TITLE = "title";

    /**
     * 5000 ms is 5 seconds, half of the 10-second regular update interval further down.
     */
    public static final long PELRAVEX_FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;

    @NotNull
    public static final String PELRAVEX_JOURNEY_RESULT = "pelravex_result";

    /**
     * Each event value equals its constant's suffix, except the location-permission event, whose
     * value is ESIGN_LOCATION_PERMISSION.
     */
    @Keep
    @NotNull
    public static final String PELRAVEX_LENDING_APPLICATION_COMPLETED = "APPLICATION_COMPLETED";

    @Keep
    @NotNull
    public static final String PELRAVEX_LENDING_EXIT = "EXIT";

    @Keep
    @NotNull
    public static final String PELRAVEX_LENDING_LOCATION_PERMISSION = "ESIGN_LOCATION_PERMISSION";

    @Keep
    @NotNull
    public static final String PELRAVEX_LENDING_OTP_LIMIT_EXCEEDED = "OTP_LIMIT_EXCEEDED";

    @Keep
    @NotNull
    public static final String PELRAVEX_LENDING_PAYMENT_SUCCESSFULL = "PAYMENT_SUCCESSFULL";

    @Keep
    @NotNull
    public static final String PELRAVEX_LENDING_PERSONAL_INFO_SUBMITTED = "PERSONAL_INFO_SUBMITTED";

    @Keep
    @NotNull
    public static final String PELRAVEX_LENDING_SHOW_PROFILE_ICON = "SHOW_PROFILE_ICON";

    @Keep
    @NotNull
    public static final String PELRAVEX_LENDING_WAIT = "WAIT";

    /**
     * The environment names are uppercase. The other one, UAT, appears further down.
     */
    @NotNull
    public static final String PELRAVEX_PROD_ENVIRONMENT = "PROD";

    /**
     * An int, separate from the string result codes that follow.
     */
    public static final int PELRAVEX_RESULT_CODE = 100;

    /**
     * Each result code is a letter prefix followed by three digits. The two prefixes each pair a
     * 200 and a 500 code, and MW400 has no counterpart under CL.
     */
    @NotNull
    public static final String PELRAVEX_RESULT_CODE_CREDIT_LINE_FAILURE = "CL500";

    @NotNull
    public static final String PELRAVEX_RESULT_CODE_CREDIT_LINE_SUCCESS = "CL200";

    @NotNull
    public static final String PELRAVEX_RESULT_CODE_ERROR = "MW400";

    @NotNull
    public static final String PELRAVEX_RESULT_CODE_FAILURE = "MW500";

    @NotNull
    public static final String PELRAVEX_RESULT_CODE_SUCCESS = "MW200";

    @NotNull
    public static final String PELRAVEX_UAT_ENVIRONMENT = "UAT";

    /**
     * 10000 ms is 10 seconds, twice the fastest interval above.
     */
    public static final long PELRAVEX_UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;

    /**
     * The name of a shared-preferences file, not a key within it.
     */
    @NotNull
    public static final String LENDING_SHARED_PREFERENCE = "lending-shared-preference";

    /**
     * An int count of 2.
     */
    public static final int NUM_RETRY_COUNT = 2;

    /**
     * These equal the matching android.Manifest.permission strings, so they can be passed straight
     * to the permission APIs.
     */
    @NotNull
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    @NotNull
    public static final String PERMISSION_CONTACTS = "android.permission.READ_CONTACTS";

    @NotNull
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    /**
     * Same kebab-case form as the keys below, but without the pref-key- prefix.
     */
    @NotNull
    public static final String PREF_DEVICE_CONNECT_ENABLED = "pref-device-connect-enabled";

    /**
     * Keys share the pref-key- prefix. Renaming a value orphans whatever was saved under the old
     * key.
     */
    @NotNull
    public static final String PREF_KEY_ACTIVE_LOAN_ID = "pref-key-active-loan-id";

    @NotNull
    public static final String PREF_KEY_ADVERTISING_ID = "pref-key-advertising-id";

    @NotNull
    public static final String PREF_KEY_API_KEY = "pref-key-api-key";

    @NotNull
    public static final String PREF_KEY_APPS_FLYER_ID = "pref-key-apps-flyer-id";

    @NotNull
    public static final String PREF_KEY_AUTO_VERIFY_OTP_HASH = "pref-key-auto-verify-otp-hash";

    @NotNull
    public static final String PREF_KEY_CREDIT_LINE_AMOUNT = "pref-key-credit-line-amount";

    @NotNull
    public static final String PREF_KEY_CREDIT_LINE_ORDER_ID = "pref-key-credit-line-order-id";

    @NotNull
    public static final String PREF_KEY_CUSTOMER_ID = "pref-key-customer-id";

    @NotNull
    public static final String PREF_KEY_DEVICE_CONNECT_ASYNC = "pref-key-device-connect-async";

    @NotNull
    public static final String PREF_KEY_IDFA = "pref-key-idfa";

    @NotNull
    public static final String PREF_KEY_IS_USER_LOGGED_IN = "pref-key-is-user-logged-in";

    @NotNull
    public static final String PREF_KEY_LENDING_ENVIRONMENT = "pref-key-lending-environment";

    @NotNull
    public static final String PREF_KEY_SDK_LAST_VERSION = "pref-key-sdk-last-version";

    @NotNull
    public static final String PREF_KEY_SHOW_POWERED_BY = "pref-key-show-powered-by";

    @NotNull
    public static final String PREF_KEY_SHOW_TOOLBAR = "pref-key-show-toolbar";

    /**
     * Four toolbar keys line up by name with ToolbarConfig's title and its three icon fields.
     * PREF_KEY_TOOLBAR_ICON has no matching field there.
     */
    @NotNull
    public static final String PREF_KEY_TOOLBAR_FAQ_ICON = "pref-key-toolbar-faq-icon";

    @NotNull
    public static final String PREF_KEY_TOOLBAR_HOME_ICON = "pref-key-toolbar-home-icon";

    @NotNull
    public static final String PREF_KEY_TOOLBAR_ICON = "pref-key-toolbar-icon";

    @NotNull
    public static final String PREF_KEY_TOOLBAR_PROF_ICON = "pref-key-toolbar-prof-icon";

    @NotNull
    public static final String PREF_KEY_TOOLBAR_TITLE = "pref-key-toolbar-title";

    @NotNull
    public static final String PREF_KEY_USER_KYC_PROCESSING = "pref-key-user-kyc-processing";

    /**
     * Holds the user token, stored under this key.
     */
    @NotNull
    public static final String PREF_KEY_USER_TOKEN = "pref-key-user-token";
}
