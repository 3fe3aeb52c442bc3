// Stand-in for the payment vendor's InternalConfig (com.payu.base.models): the checkout's shared state, read under the call forms its callers use.
package com.payu.base.models

import com.payu.base.models.calculateEmi.EmiOfferInfo

object InternalConfig {
    var selectedOfferInfo: SelectedOfferInfo? = null
    var userSelectedOfferInfo: OfferInfo? = null
    var emiOfferInfo: EmiOfferInfo? = null
    var interestCharged: Double? = null

    @get:JvmName("userAccountInfoListValue")
    var userAccountInfoList: ArrayList<UserAccountInfo>? = null
    fun getUserAccountInfoList(): ArrayList<UserAccountInfo>? = userAccountInfoList

    var noCostEmi: HashSet<String>? = HashSet()
    var offerBankListEmi: HashSet<String>? = HashSet()

    @get:JvmName("isOfferEnabledValue")
    var isOfferEnabled: Boolean = false
    fun isOfferEnabled(): Boolean = isOfferEnabled

    @get:JvmName("isQuickPayEnabledValue")
    var isQuickPayEnabled: Boolean = false
    fun isQuickPayEnabled(): Boolean = isQuickPayEnabled

    @get:JvmName("isQuickPayBottomSheetEnabledValue")
    var isQuickPayBottomSheetEnabled: Boolean = false
    fun isQuickPayBottomSheetEnabled(): Boolean = isQuickPayBottomSheetEnabled

    /** One flag read under three names: paymentOptionSelected, isPaymentOptionSelected and isPaymentOptionSelected(). */
    var paymentOptionSelected: Boolean = false

    @get:JvmName("isPaymentOptionSelectedValue")
    @set:JvmName("setPaymentOptionSelectedValue")
    var isPaymentOptionSelected: Boolean
        get() = paymentOptionSelected
        set(value) {
            paymentOptionSelected = value
        }
    fun isPaymentOptionSelected(): Boolean = paymentOptionSelected

    var isUserPersonalizedOffersAvailable: Boolean = false
    var isRetryTxn: Boolean = false
    var isNfcEnabled: Boolean = false
    var isAdsEnabled: Boolean = false
    var isDeviceIdApiEnabled: Boolean = false
    var isEnforced: Boolean = false
    var walletIdentifier: String? = null
    var userConsentAvailableForPersonalisedOffers: Boolean? = null
    var removeOfferIfNeeded: Boolean = true
}
