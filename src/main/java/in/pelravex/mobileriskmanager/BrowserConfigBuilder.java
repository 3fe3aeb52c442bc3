/*
 * Turns a loosely typed parameter map into a CustomBrowserConfig. build() first runs
 * ConfigValidator on the whole map, and on failure it stores the validator's message and clears
 * the valid flag. On success it creates the config from "key" and "transaction_id" and then copies
 * each recognised option from the nested "cb_config" map. Callers must call build() before reading
 * the getters: until then isValid() reports true while getBrowserConfig() returns null.
 */
package in.pelravex.mobileriskmanager;

import com.payu.custombrowser.bean.CustomBrowserConfig;

import java.util.HashMap;

public class BrowserConfigBuilder {
    private final HashMap<String, Object> params;
    /**
     * Starts true and is only ever cleared, so isValid() means "no failure seen yet" rather than
     * "a config was produced".
     */
    private boolean valid=true;
    /**
     * Stays null until build() passes validation, so a failed or not-yet-run build leaves
     * getBrowserConfig() returning null.
     */
    private CustomBrowserConfig browserConfig;
    private String errorMessage;
    public BrowserConfigBuilder(HashMap<String, Object> params) {
        this.params = params;
    }

    public CustomBrowserConfig getBrowserConfig() {
        return browserConfig;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Returns this on both outcomes so a caller can chain build().isValid() and then read either
     * the config or the error message.
     */
    public BrowserConfigBuilder build() {
        // Validation runs before any field is read, so an invalid map returns early and no
        // CustomBrowserConfig is created.
        ConfigValidator validator = new ConfigValidator(params).validate();
        if (!validator.isValid())
        {
            valid=false;
            errorMessage = validator.getErrorMessage();
            return this;
        }
        String merchantKey=ParamUtils.asString(params.get("key"));
        String transId=ParamUtils.asString(params.get("transaction_id"));
        CustomBrowserConfig config = new CustomBrowserConfig(merchantKey, transId);
        // Unchecked cast: a "cb_config" value that is not a HashMap throws ClassCastException
        // here, while a missing key yields null and skips every optional setting below.
        HashMap<String, Object> cbConfigParams = (HashMap<String, Object>) params.get("cb_config");
        if (cbConfigParams != null) {
            // Each option is applied only when its key is present, so an absent key leaves
            // CustomBrowserConfig's own value in place.
            if (cbConfigParams.containsKey("post_data")) {
                config.setPayuPostData(ParamUtils.asString(cbConfigParams.get("post_data")));
            }

            if (cbConfigParams.containsKey("url")) {
                config.setPostURL(ParamUtils.asString(cbConfigParams.get("url")));
            }

            if (cbConfigParams.containsKey("view_port_wide_enable")) {
                // Boolean options are turned into text and then passed to Boolean.parseBoolean, so
                // only "true" in any letter case enables them; for example "yes" or "1" gives
                // false.
                config.setViewPortWideEnable(Boolean.parseBoolean(ParamUtils.asString(cbConfigParams.get("view_port_wide_enable"))));
            }

            if (cbConfigParams.containsKey("auto_approve")) {
                config.setAutoApprove(Boolean.parseBoolean(ParamUtils.asString(cbConfigParams.get("auto_approve"))));
            }

            if (cbConfigParams.containsKey("auto_select_otp")) {
                config.setAutoSelectOTP(Boolean.parseBoolean(ParamUtils.asString(cbConfigParams.get("auto_select_otp"))));
            }

            if (cbConfigParams.containsKey("internet_restored_window_ttl")) {
                // Integer options are turned into text first and then parsed by ParamUtils.asInt,
                // so numeric and string inputs both go through the same parse.
                config.setInternetRestoredWindowTTL(ParamUtils.asInt(ParamUtils.asString(cbConfigParams.get("internet_restored_window_ttl"))));
            }

            if (cbConfigParams.containsKey("sdk_version_name")) {
                config.setSdkVersionName(ParamUtils.asString(cbConfigParams.get("sdk_version_name")));
            }

            if (cbConfigParams.containsKey("merchant_checkout_activity_path")) {
                config.setMerchantCheckoutActivityPath(ParamUtils.asString(cbConfigParams.get("merchant_checkout_activity_path")));
            }

            if (cbConfigParams.containsKey("html_data")) {
                config.setHtmlData(ParamUtils.asString(cbConfigParams.get("html_data")));
            }

            if (cbConfigParams.containsKey("cbdrawer_custom_menu")) {
                config.setCbDrawerCustomMenu(ParamUtils.asInt(ParamUtils.asString(cbConfigParams.get("cbdrawer_custom_menu"))));
            }

            if (cbConfigParams.containsKey("gms_provider_updated_status")) {
                config.setGmsProviderUpdatedStatus(ParamUtils.asInt(ParamUtils.asString(cbConfigParams.get("gms_provider_updated_status"))));
            }

            if (cbConfigParams.containsKey("react_version")) {
                config.setReactVersion(ParamUtils.asString(cbConfigParams.get("react_version")));
            }

            if (cbConfigParams.containsKey("disable_intentseamless_failure")) {
                config.setDisableIntentSeamlessFailure(ParamUtils.asInt(ParamUtils.asString(cbConfigParams.get("disable_intentseamless_failure"))));
            }

            if (cbConfigParams.containsKey("disable_backbutton_dialog")) {
                config.setDisableBackButtonDialog(Boolean.parseBoolean(ParamUtils.asString(cbConfigParams.get("disable_backbutton_dialog"))));
            }
            if (cbConfigParams.containsKey("enable_ssl_dialog")) {
                config.setEnableSslDialog(Boolean.parseBoolean(ParamUtils.asString(cbConfigParams.get("enable_ssl_dialog"))));
            }
            if (cbConfigParams.containsKey("email")) {
                config.setEmail(ParamUtils.asString(cbConfigParams.get("email")));
            }

            if (cbConfigParams.containsKey("first_name")) {
                config.setFirstName(ParamUtils.asString(cbConfigParams.get("first_name")));
            }

            if (cbConfigParams.containsKey("last_name")) {
                config.setLastName(ParamUtils.asString(cbConfigParams.get("last_name")));
            }

            if (cbConfigParams.containsKey("sms_permission")) {
                config.setMerchantSMSPermission(Boolean.parseBoolean(ParamUtils.asString(cbConfigParams.get("sms_permission"))));
            }

            if (cbConfigParams.containsKey("package_name_for_specific_app")) {
                config.setPackageNameForSpecificApp(ParamUtils.asString(cbConfigParams.get("package_name_for_specific_app")));
            }

            if (cbConfigParams.containsKey("payment_type")) {
                config.setPaymentType(ParamUtils.asString(cbConfigParams.get("payment_type")));
            }
            if (cbConfigParams.containsKey("phone_pe_user_cache_enabled")) {
                config.setIsPhonePeUserCacheEnabled(ParamUtils.asInt(ParamUtils.asString(cbConfigParams.get("phone_pe_user_cache_enabled"))));
            }

            if (cbConfigParams.containsKey("sdk_version_name")) {
                config.setSdkVersionName(ParamUtils.asString(cbConfigParams.get("sdk_version_name")));
            }
            if (cbConfigParams.containsKey("merchant_response_timeout")) {
                config.setMerchantResponseTimeout(ParamUtils.asInt(ParamUtils.asString(cbConfigParams.get("merchant_response_timeout"))));
            }
        }
        // The config is stored only after every optional setting has been applied, so the getter
        // never exposes a half-filled object.
        browserConfig = config;
        return this;
    }
}
