// Stand-in for the payment vendor's PayUCheckoutProConfig (com.payu.checkoutpro.models): the merchant's checkout settings, plain data.
package com.payu.checkoutpro.models;

import com.payu.base.models.CustomNote;
import com.payu.base.models.OrderDetails;
import com.payu.base.models.PaymentMode;
import java.util.ArrayList;
import java.util.List;

public class PayUCheckoutProConfig {
    public boolean merchantSmsPermission;
    public boolean autoApprove;
    public int merchantResponseTimeout;
    public int waitingTime;
    public String merchantName;
    public boolean autoSelectOtp;
    public boolean showCbToolbar = true;
    public boolean showExitConfirmationOnCheckoutScreen = true;
    public boolean showExitConfirmationOnPaymentScreen = true;
    public boolean showMerchantLogo;
    public boolean enableSavedCard = true;
    public boolean enableSslDialog;
    public String primaryColor;
    public String baseTextColor;
    public boolean enableREOptions;
    public List<OrderDetails> cartDetails;
    public List<PaymentMode> paymentModesOrder;
    public Integer merchantLogo;
    public String upiAppsOrder;
    public ArrayList<?> enforcePaymentList;
    public ArrayList<CustomNote> customNoteDetails;

    public void setMerchantSmsPermission(boolean v) { merchantSmsPermission = v; }
    public void setAutoApprove(boolean v) { autoApprove = v; }
    public void setMerchantResponseTimeout(int v) { merchantResponseTimeout = v; }
    public void setWaitingTime(int v) { waitingTime = v; }
    public void setMerchantName(String v) { merchantName = v; }
    public void setAutoSelectOtp(boolean v) { autoSelectOtp = v; }
    public void setShowCbToolbar(boolean v) { showCbToolbar = v; }
    public void setShowExitConfirmationOnCheckoutScreen(boolean v) { showExitConfirmationOnCheckoutScreen = v; }
    public void setShowExitConfirmationOnPaymentScreen(boolean v) { showExitConfirmationOnPaymentScreen = v; }
    public void setShowMerchantLogo(boolean v) { showMerchantLogo = v; }
    public void setEnableSavedCard(boolean v) { enableSavedCard = v; }
    public void setEnableSslDialog(boolean v) { enableSslDialog = v; }
    public void setPrimaryColor(String v) { primaryColor = v; }
    public void setBaseTextColor(String v) { baseTextColor = v; }
    public void setEnableREOptions(boolean v) { enableREOptions = v; }
    public void setCartDetails(List<OrderDetails> v) { cartDetails = v; }
    public void setPaymentModesOrder(List<PaymentMode> v) { paymentModesOrder = v; }
    public void setMerchantLogo(int v) { merchantLogo = v; }
    public void setUpiAppsOrder(String v) { upiAppsOrder = v; }
    public void setEnforcePaymentList(ArrayList<?> v) { enforcePaymentList = v; }
    public void setCustomNoteDetails(ArrayList<CustomNote> v) { customNoteDetails = v; }

    public String getPrimaryColor() { return primaryColor; }
    public String getBaseTextColor() { return baseTextColor; }
}
