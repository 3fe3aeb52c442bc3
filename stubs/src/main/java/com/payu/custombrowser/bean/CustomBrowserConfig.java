// Stand-in for the payment vendor's CustomBrowserConfig (com.payu.custombrowser.bean): the payment web page's settings, plain data.
package com.payu.custombrowser.bean;

public class CustomBrowserConfig {
    public final String merchantKey;
    public final String transactionId;
    public String payuPostData;
    public String postURL;
    public boolean viewPortWideEnable;
    public boolean autoApprove;
    public boolean autoSelectOTP;
    public int internetRestoredWindowTTL;
    public String sdkVersionName;
    public String merchantCheckoutActivityPath;
    public String htmlData;
    public int cbDrawerCustomMenu;
    public int gmsProviderUpdatedStatus;
    public String reactVersion;
    public int disableIntentSeamlessFailure;
    public boolean disableBackButtonDialog;
    public boolean enableSslDialog;
    public String email;
    public String firstName;
    public String lastName;
    public boolean merchantSMSPermission;
    public String packageNameForSpecificApp;
    public String paymentType;
    public int isPhonePeUserCacheEnabled;
    public int merchantResponseTimeout;

    public CustomBrowserConfig(String merchantKey, String transactionId) {
        this.merchantKey = merchantKey;
        this.transactionId = transactionId;
    }

    public void setPayuPostData(String v) { payuPostData = v; }
    public void setPostURL(String v) { postURL = v; }
    public void setViewPortWideEnable(boolean v) { viewPortWideEnable = v; }
    public void setAutoApprove(boolean v) { autoApprove = v; }
    public void setAutoSelectOTP(boolean v) { autoSelectOTP = v; }
    public void setInternetRestoredWindowTTL(int v) { internetRestoredWindowTTL = v; }
    public void setSdkVersionName(String v) { sdkVersionName = v; }
    public void setMerchantCheckoutActivityPath(String v) { merchantCheckoutActivityPath = v; }
    public void setHtmlData(String v) { htmlData = v; }
    public void setCbDrawerCustomMenu(int v) { cbDrawerCustomMenu = v; }
    public void setGmsProviderUpdatedStatus(int v) { gmsProviderUpdatedStatus = v; }
    public void setReactVersion(String v) { reactVersion = v; }
    public void setDisableIntentSeamlessFailure(int v) { disableIntentSeamlessFailure = v; }
    public void setDisableBackButtonDialog(boolean v) { disableBackButtonDialog = v; }
    public void setEnableSslDialog(boolean v) { enableSslDialog = v; }
    public void setEmail(String v) { email = v; }
    public void setFirstName(String v) { firstName = v; }
    public void setLastName(String v) { lastName = v; }
    public void setMerchantSMSPermission(boolean v) { merchantSMSPermission = v; }
    public void setPackageNameForSpecificApp(String v) { packageNameForSpecificApp = v; }
    public void setPaymentType(String v) { paymentType = v; }
    public void setIsPhonePeUserCacheEnabled(int v) { isPhonePeUserCacheEnabled = v; }
    public void setMerchantResponseTimeout(int v) { merchantResponseTimeout = v; }
}
