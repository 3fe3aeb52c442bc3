/*
 * Persists session, identity, branding and flag values in one private SharedPreferences file, with
 * a typed getter and setter per key. Every setter writes through apply(), so later reads in this
 * process see the new value at once while the disk write happens in the background and reports no
 * failure. Getters fall back to a per-key default when a key is absent, and clearPreference drops
 * every key, after which all getters return those defaults.
 */
package in.pelravex.lending.hybrid.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import in.pelravex.lending.hybrid.R;
import in.pelravex.lending.hybrid.utils.AutoVerifyOtp;
import in.pelravex.mobileriskmanager.Nullable;

import org.jetbrains.annotations.NotNull;

@Keep
public final class LendingCorePref {

    /**
     * Kept for resolving the default toolbar title and for building AutoVerifyOtp in
     * getAutoVerifyHash.
     */
    @NotNull
    private final Context context;

    @NotNull
    private final SharedPreferences pref;

    /**
     * Stored data is addressed by these literal strings, so changing one leaves values saved under
     * the old string unreachable; a key must also be read with the type it was written with, or
     * getX throws ClassCastException.
     */
    @NotNull
    private static final String PREF_AUTO_VERIFY_OTP_HASH = "pref-key-auto-verify-otp-hash";

    @NotNull
    private static final String PREF_USER_KYC_PROCESSING = "pref-key-user-kyc-processing";

    @NotNull
    private static final String PREF_USER_TOKEN = "pref-key-user-token";

    /**
     * Names the file rather than a key; every instance opening this name sees the same entries.
     */
    @NotNull
    private static final String PREF_FILE_NAME = "lending-shared-preference";

    @NotNull
    private static final String PREF_USER_LOGGED_IN = "pref-key-is-user-logged-in";

    @NotNull
    private static final String PREF_API_KEY = "pref-key-api-key";

    @NotNull
    private static final String PREF_CUSTOMER_ID = "pref-key-customer-id";

    @NotNull
    private static final String PREF_LENDING_ENVIRONMENT = "pref-key-lending-environment";

    /**
     * Stored as a 32-bit float, so amounts with more than about seven significant digits are
     * rounded: 12345678.9 is read back as 12345679.0.
     */
    @NotNull
    private static final String PREF_CREDIT_LINE_AMOUNT = "pref-key-credit-line-amount";

    @NotNull
    private static final String PREF_ACTIVE_LOAN_ID = "pref-key-active-loan-id";

    @NotNull
    private static final String PREF_TOOLBAR_ICON = "pref-key-toolbar-icon";

    @NotNull
    private static final String PREF_TOOLBAR_HOME_ICON = "pref-key-toolbar-home-icon";

    @NotNull
    private static final String PREF_TOOLBAR_FAQ_ICON = "pref-key-toolbar-faq-icon";

    @NotNull
    private static final String PREF_TOOLBAR_PROF_ICON = "pref-key-toolbar-prof-icon";

    @NotNull
    private static final String PREF_TOOLBAR_TITLE = "pref-key-toolbar-title";

    @NotNull
    private static final String PREF_IS_DEVICE_CONNECT_ASYNC = "pref-key-device-connect-async";

    @NotNull
    private static final String PREF_IDFA = "pref-key-idfa";

    @NotNull
    private static final String PREF_ADVERTISING_ID = "pref-key-advertising-id";

    @NotNull
    private static final String PREF_APPS_FLYER_ID = "pref-key-apps-flyer-id";

    @NotNull
    private static final String PREF_SHOW_TOOLBAR = "pref-key-show-toolbar";

    /**
     * Holds whatever setHidePoweredBy passes, so true here means hide.
     */
    @NotNull
    private static final String PREF_SHOW_POWERED_BY = "pref-key-show-powered-by";

    @NotNull
    private static final String PREF_DEVICE_CONNECT_ENABLED = "pref-device-connect-enabled";

    @NotNull
    private static final String PREF_CREDIT_LINE_ORDER_ID = "pref-key-credit-line-order-id";

    @NotNull
    private static final String PREF_KEY_LENDING_SDK_LAST_VER = "pref-key-sdk-last-version";

    public LendingCorePref(@NotNull Context context) {
        this.context = context;
        // Android caches one SharedPreferences object per file name in a process, so several
        // LendingCorePref instances share state and see each other's writes; MODE_PRIVATE limits
        // the file to this app.
        SharedPreferences shp = context
                .getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        this.pref = shp;
    }

    public final void setDeviceConnectEnabled(boolean isDeviceConnect) {
        pref.edit().putBoolean(PREF_DEVICE_CONNECT_ENABLED, isDeviceConnect).apply();
    }

    public final boolean isDeviceConnectEnabled() {
        return pref.getBoolean(PREF_DEVICE_CONNECT_ENABLED, false);
    }

    /**
     * A null orderId makes putString remove the key, so the getter then returns its default null;
     * the other string setters behave the same way.
     */
    public final void setCreditLineTransactionId(@Nullable String orderId) {
        pref.edit().putString(PREF_CREDIT_LINE_ORDER_ID, orderId).apply();
    }

    @Nullable
    public final String getCreditLineTransactionId() {
        return pref.getString(PREF_CREDIT_LINE_ORDER_ID, null);
    }

    public final boolean isUserLoggedIn() {
        return pref.getBoolean(PREF_USER_LOGGED_IN, false);
    }

    public final void setUserLoggedIn(boolean isLoggedIn) {
        pref.edit().putBoolean(PREF_USER_LOGGED_IN, isLoggedIn).apply();
    }

    public final boolean getUserKycProcessing() {
        return pref.getBoolean(PREF_USER_KYC_PROCESSING, false);
    }

    public final void setUserKycProcessing(boolean isKycProcessing) {
        pref.edit().putBoolean(PREF_USER_KYC_PROCESSING, isKycProcessing).apply();
    }

    @Nullable
    public final String getUserToken() {
        return pref.getString(PREF_USER_TOKEN, null);
    }

    public final void setUserToken(@Nullable String token) {
        pref.edit().putString(PREF_USER_TOKEN, token).apply();
    }

    @Nullable
    public final String getApiKey() {
        // Defaults to an empty string rather than null, so after clearPreference or
        // setApiKey(null) callers that check only for null see "".
        return pref.getString(PREF_API_KEY, "");
    }

    public final void setApiKey(@Nullable String apiKey) {
        pref.edit().putString(PREF_API_KEY, apiKey).apply();
    }

    @Nullable
    public final String getLendingCustomerId() {
        return pref.getString(PREF_CUSTOMER_ID, null);
    }

    public final void setLendingCustomerId(@Nullable String customerId) {
        pref.edit().putString(PREF_CUSTOMER_ID, customerId).apply();
    }

    @Nullable
    public final String getEnvironment() {
        // Falls back to "UAT" when the key was never set, was set to null, or was cleared.
        return pref.getString(PREF_LENDING_ENVIRONMENT, "UAT");
    }

    public final void setEnvironment(@Nullable String environment) {
        pref.edit().putString(PREF_LENDING_ENVIRONMENT, environment).apply();
    }

    /**
     * Returns 0f when no amount has been stored.
     */
    public final float getCreditLineAmount() {
        return pref.getFloat(PREF_CREDIT_LINE_AMOUNT, 0f);
    }

    public final void setCreditLineAmount(float amount) {
        pref.edit().putFloat(PREF_CREDIT_LINE_AMOUNT, amount).apply();
    }

    @Nullable
    public final String getActiveLoanId() {
        return pref.getString(PREF_ACTIVE_LOAN_ID, null);
    }

    public final void setActiveLoanId(@Nullable String loanId) {
        pref.edit().putString(PREF_ACTIVE_LOAN_ID, loanId).apply();
    }

    @Nullable
    public final Integer getFooterIcon() {
        // getInt is boxed here, so the result is never null; 0 means no icon was stored.
        return pref.getInt(PREF_TOOLBAR_ICON, 0);
    }

    /**
     * A null resId is written as 0, so null and 0 both read back as 0; 0 is never a valid resource
     * id, which lets it stand for no icon. The three toolbar icon setters below use the same
     * mapping, each under its own key.
     */
    public final void setFooterIcon(@Nullable Integer resId) {
        boolean data = resId != null;
        int finalResId = data ? (int) resId : 0;
        pref.edit().putInt(PREF_TOOLBAR_ICON, finalResId).apply();
    }

    @Nullable
    public final Integer getToolbarHomeIcon() {
        return pref.getInt(PREF_TOOLBAR_HOME_ICON, 0);
    }

    public final void setToolbarHomeIcon(@Nullable Integer resId) {
        boolean data = resId != null;
        int finalResId = data ? (int) resId : 0;
        pref.edit().putInt(PREF_TOOLBAR_HOME_ICON, finalResId).apply();
    }

    @Nullable
    public final Integer getToolbarFaqIcon() {
        return pref.getInt(PREF_TOOLBAR_FAQ_ICON, 0);
    }

    public final void setToolbarFaqIcon(@Nullable Integer resId) {
        boolean data = resId != null;
        int finalResId = data ? (int) resId : 0;
        pref.edit().putInt(PREF_TOOLBAR_FAQ_ICON, finalResId).apply();
    }

    @Nullable
    public final Integer getToolbarProfileIcon() {
        return pref.getInt(PREF_TOOLBAR_PROF_ICON, 0);
    }

    public final void setToolbarProfileIcon(@Nullable Integer resId) {
        boolean data = resId != null;
        int finalResId = data ? (int) resId : 0;
        pref.edit().putInt(PREF_TOOLBAR_PROF_ICON, finalResId).apply();
    }

    @Nullable
    public final String getToolbarTitle() {
        // The default is read from the app_name string resource on each call, so an unset or null
        // title shows that resource's current text.
        return pref.getString(PREF_TOOLBAR_TITLE, context.getString(R.string.app_name));
    }

    public final void setToolbarTitle(@Nullable String title) {
        pref.edit().putString(PREF_TOOLBAR_TITLE, title).apply();
    }

    public final boolean isDeviceConnectAsync() {
        return pref.getBoolean(PREF_IS_DEVICE_CONNECT_ASYNC, false);
    }

    public final void setDeviceConnectAsync(boolean isAsync) {
        pref.edit().putBoolean(PREF_IS_DEVICE_CONNECT_ASYNC, isAsync).apply();
    }

    @Nullable
    public final String getIdfa() {
        return pref.getString(PREF_IDFA, null);
    }

    public final void setIdfa(@Nullable String idfa) {
        pref.edit().putString(PREF_IDFA, idfa).apply();
    }

    @Nullable
    public final String getAdvertisingId() {
        return pref.getString(PREF_ADVERTISING_ID, null);
    }

    public final void setAdvertisingId(@Nullable String advertisingId) {
        pref.edit().putString(PREF_ADVERTISING_ID, advertisingId).apply();
    }

    @Nullable
    public final String getAppsflyerId() {
        return pref.getString(PREF_APPS_FLYER_ID, null);
    }

    public final void setAppsflyerId(@Nullable String appsflyerId) {
        pref.edit().putString(PREF_APPS_FLYER_ID, appsflyerId).apply();
    }

    @Nullable
    public final String getAutoVerifyHash() {
        // A new AutoVerifyOtp is built on each call with this preference object, and its getHash()
        // runs before getString, so the default is computed on every read even when a stored hash
        // wins.
        AutoVerifyOtp autoVerifyOtp = new AutoVerifyOtp(context, this);
        return pref.getString(PREF_AUTO_VERIFY_OTP_HASH, autoVerifyOtp.getHash());
    }

    /**
     * Passing null removes the key, so the next read falls back to the computed hash again.
     */
    public final void setAutoVerifyHash(@Nullable String hash) {
        pref.edit().putString(PREF_AUTO_VERIFY_OTP_HASH, hash).apply();
    }

    public final boolean getShowToolbar() {
        return pref.getBoolean(PREF_SHOW_TOOLBAR, false);
    }

    public final void setShowToolbar(boolean showToolbar) {
        pref.edit().putBoolean(PREF_SHOW_TOOLBAR, showToolbar).apply();
    }

    public final boolean getHidePoweredBy() {
        return pref.getBoolean(PREF_SHOW_POWERED_BY, false);
    }

    public final void setHidePoweredBy(boolean hidePoweredBy) {
        pref.edit().putBoolean(PREF_SHOW_POWERED_BY, hidePoweredBy).apply();
    }

    public final int getSdkLastVersion() {
        // Returns 0 when no version has been recorded, for example on first run or after
        // clearPreference.
        return pref.getInt(PREF_KEY_LENDING_SDK_LAST_VER, 0);
    }

    public final void setSdkLastVersion(int version) {
        pref.edit().putInt(PREF_KEY_LENDING_SDK_LAST_VER, version).apply();
    }

    public final void clearPreference() {
        // Removes every key in the file, including token, login flag and customer id; afterwards
        // the token reads null, the api key "", the environment "UAT" and the title app_name.
        pref.edit().clear().apply();
    }
}
