/*
 * Turns a nested HashMap of loosely typed values into PayU Checkout Pro SDK objects and returns a
 * PayUbizApiLayer built from them. The one factory method first reads the "payUPaymentParams"
 * sub-map into a PayUPaymentParams through its builder. That step includes the optional
 * standing-instruction, SKU, beneficiary and additional-parameter sections. It then reads the
 * optional "payUCheckoutProConfig" sub-map into a PayUCheckoutProConfig, handing SKU lists and
 * custom notes to SkuDetailsMapper and CustomNoteMapper. Without payment params no layer is
 * returned, and the config only decides which layer constructor is used.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.content.res.Resources
import android.text.TextUtils
import com.payu.base.models.OrderDetails
import com.payu.base.models.PayUBeneficiaryDetail
import com.payu.base.models.PayUBillingCycle
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuBillingLimit
import com.payu.base.models.PayuBillingRule
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import org.json.JSONException

class CheckoutProLauncher {

    companion object Factory {

        /**
         * Keeps no state between calls; each call builds fresh SDK objects from the given map.
         * Sections read with a plain cast must hold the stated type when their key is present.
         * Entries read with as? are skipped when the type differs. JSONException is declared so
         * that Java callers see it as a checked exception.
         */
        @Throws(JSONException::class)
        fun createCheckoutLayer(
            activity: Activity,
            paymentParamsMap: HashMap<String, Any?>,
            listener: PayUCheckoutProListener
        ): PayUbizApiLayer? {
            // Both stay null until their keys are found; their nullness decides the return value
            // at the end.
            var payUPaymentParams: PayUPaymentParams? = null
            var payUCheckoutProConfig: PayUCheckoutProConfig? = null
            if (paymentParamsMap.containsKey("payUPaymentParams")) {
                val payUPaymentParamsMap =
                    paymentParamsMap["payUPaymentParams"] as HashMap<String, Any?>
                val builder = PayUPaymentParams.Builder()
                // Required fields go through toString(), so a missing key reaches the builder as
                // the text "null" instead of failing here. The same holds for email, phone and
                // first name further down.
                builder.setAmount(payUPaymentParamsMap["amount"].toString())
                builder.setTransactionId(payUPaymentParamsMap["transactionId"].toString())
                builder.setKey(payUPaymentParamsMap["key"].toString())
                builder.setProductInfo(payUPaymentParamsMap["productInfo"].toString())
                builder.setSurl(payUPaymentParamsMap["android_surl"].toString())
                builder.setFurl(payUPaymentParamsMap["android_furl"].toString())
                try {
                    val environment =
                        payUPaymentParamsMap["environment"].toString().toInt()
                    // Only the number 0 selects production; 1 or any other number sets false. Text
                    // that does not parse, such as "prod", throws NumberFormatException, which is
                    // caught and leaves the builder's default in place.
                    val isProduction = environment == 0
                    builder.setIsProduction(isProduction)
                } catch (e: NumberFormatException) {
                    // Ignore, invalid input
                }
                @Suppress("UNCHECKED_CAST")
                val additionalParams =
                    payUPaymentParamsMap["additionalParam"] as? HashMap<String, Any?>
                if (additionalParams != null) {
                    // Renames "payment" to "payment_source" inside the caller's own map. For
                    // example {"payment":"a"} becomes {"payment_source":"a"}. If "payment" is
                    // absent, "payment_source" is still added with a null value.
                    additionalParams["payment_source"] = additionalParams.remove("payment")

                    // Same rename for "sourceId" to "SodexoSourceId". The value is read before
                    // removal so it can be stored under the new key, and a missing source id again
                    // yields a null entry.
                    val sourceId = additionalParams["sourceId"]
                    additionalParams.remove("sourceId")
                    additionalParams["SodexoSourceId"] = sourceId

                    builder.setAdditionalParams(additionalParams)
                }
                var payUSIParams: PayUSIParams? = null
                if (payUPaymentParamsMap.containsKey("payUSIParams")) {
                    val payUSIParamsMap =
                        payUPaymentParamsMap["payUSIParams"] as HashMap<String, Any?>
                    val siParamBuilder = PayUSIParams.Builder()

                    // When isFreeTrial is present it must be a Boolean. The optional fields after
                    // it use as?, so a wrong-typed entry is skipped without error: a
                    // billingInterval sent as Long or Double, or a billingAmount sent as a number,
                    // leaves that field unset.
                    if (payUSIParamsMap.containsKey("isFreeTrial")) {
                        siParamBuilder.setIsFreeTrial(payUSIParamsMap["isFreeTrial"] as Boolean)
                    }
                    (payUSIParamsMap["billingAmount"] as? String)?.let { siParamBuilder.setBillingAmount(it) }
                    (payUSIParamsMap["billingInterval"] as? Int)?.let { siParamBuilder.setBillingInterval(it) }
                    (payUSIParamsMap["paymentStartDate"] as? String)?.let { siParamBuilder.setPaymentStartDate(it) }
                    (payUSIParamsMap["paymentEndDate"] as? String)?.let { siParamBuilder.setPaymentEndDate(it) }
                    (payUSIParamsMap["billingCycle"] as? String)?.let {
                        // Matching ignores case, so "Monthly" and "MONTHLY" both give MONTHLY. A
                        // name outside these six cases leaves the billing cycle unset.
                        when (it.lowercase()) {
                            "daily" -> siParamBuilder.setBillingCycle(PayUBillingCycle.DAILY)
                            "weekly" -> siParamBuilder.setBillingCycle(PayUBillingCycle.WEEKLY)
                            "monthly" -> siParamBuilder.setBillingCycle(PayUBillingCycle.MONTHLY)
                            "yearly" -> siParamBuilder.setBillingCycle(PayUBillingCycle.YEARLY)
                            "adhoc" -> siParamBuilder.setBillingCycle(PayUBillingCycle.ADHOC)
                            "once" -> siParamBuilder.setBillingCycle(PayUBillingCycle.ONCE)
                        }
                    }
                    (payUSIParamsMap["remarks"] as? String)?.let { siParamBuilder.setRemarks(it) }
                    (payUSIParamsMap["billingCurrency"] as? String)?.let { siParamBuilder.setBillingCurrency(it) }
                    (payUSIParamsMap["billingLimit"] as? String)?.let { siParamBuilder.setBillingLimit(
                        PayuBillingLimit.valueOf(it)
                    ) }
                    (payUSIParamsMap["billingRule"] as? String)?.let { siParamBuilder.setBillingRule(
                        PayuBillingRule.valueOf(it)
                    ) }
                    // billingLimit and billingRule above go through enum valueOf. That needs the
                    // exact constant name and throws IllegalArgumentException for any other text,
                    // which ends the whole call. The built SI params are attached only when the
                    // "payUSIParams" key exists.
                    payUSIParams = siParamBuilder.build()
                    builder.setPayUSIParams(payUSIParams)
                }
                builder.setEmail(payUPaymentParamsMap["email"].toString())
                builder.setPhone(payUPaymentParamsMap["phone"].toString())
                builder.setFirstName(payUPaymentParamsMap["firstName"].toString())

                (payUPaymentParamsMap["userCredential"] as? String)?.let {
                    // Set only for a String value. Unlike email or phone, an absent or non-string
                    // credential leaves the field unset instead of becoming "null".
                    builder.setUserCredential(it)
                }

                // This and the following optional text fields are set only when their key exists.
                // Going through toString lets numeric values, e.g. a charge given as 10.5, arrive
                // as text.
                if (payUPaymentParamsMap.containsKey("splitPaymentDetails")) {
                    builder.setSplitPaymentDetails(payUPaymentParamsMap["splitPaymentDetails"].toString())
                }

                if (payUPaymentParamsMap.containsKey("userToken")) {
                    builder.setUserToken(payUPaymentParamsMap["userToken"].toString())
                }

                if (payUPaymentParamsMap.containsKey("skuDetails")) {
                    val skuDetailsMap =
                        payUPaymentParamsMap["skuDetails"] as HashMap<String, Any?>
                    // A skuDetails map without a "skus" entry adds nothing. The list under "skus"
                    // must hold maps, because SkuDetailsMapper converts it as a whole.
                    if (skuDetailsMap.containsKey("skus")) {
                        val skuDetails =
                            SkuDetailsMapper.instance.toSkuDetails(skuDetailsMap["skus"] as List<HashMap<String, Any?>>)
                        builder.setSkuDetails(skuDetails)
                    }
                }

                if (payUPaymentParamsMap.containsKey("beneficiaryDetails")) {
                    // A missing or non-list value falls back to an empty list. An empty
                    // beneficiary list is then still set on the builder.
                    val beneficiaryDetails: List<HashMap<String, Any?>> =
                        payUPaymentParamsMap["beneficiaryDetails"] as? List<HashMap<String, Any?>>
                            ?: ArrayList()
                    val payUBeneficiaryDetails: MutableList<PayUBeneficiaryDetail> = ArrayList()
                    for (beneficiaryDetailsMap in beneficiaryDetails) {
                        // A missing or non-string account number or IFSC becomes an empty string,
                        // so every list element yields one beneficiary entry.
                        val beneficiaryIfsc =
                            beneficiaryDetailsMap["beneficiaryIfsc"] as? String?
                        val beneficiaryAccount =
                            beneficiaryDetailsMap["beneficiaryAccount"] as? String?
                        val beneficiaryDetail = PayUBeneficiaryDetail.Builder()
                            .setBeneficiaryAccountNumber(
                                beneficiaryAccount ?: ""
                            )
                            .setBeneficiaryIfsc(beneficiaryIfsc ?: "")
                            .build()
                        payUBeneficiaryDetails.add(beneficiaryDetail)
                    }
                    builder.setBeneficiaryDetailsList(payUBeneficiaryDetails)
                }

                if (payUPaymentParamsMap.containsKey("additionalCharges")) {
                    builder.setAdditionalCharges(payUPaymentParamsMap["additionalCharges"].toString())
                }

                if (payUPaymentParamsMap.containsKey("percentageAdditionalCharges")) {
                    builder.setPercentageAdditionalCharges(payUPaymentParamsMap["percentageAdditionalCharges"].toString())
                }
                // From here payUPaymentParams is non-null, which is what lets a layer be returned
                // at the end.
                payUPaymentParams = builder.build()
                // Result not kept; the layer returned at the end is built separately
                PayUbizApiLayer(activity, payUPaymentParams, listener)
            }
            // The config is parsed even when payment params were absent. In that case it is
            // discarded by the early null return below.
            if (paymentParamsMap.containsKey("payUCheckoutProConfig")) {
                val configMap = paymentParamsMap["payUCheckoutProConfig"] as HashMap<String, Any?>
                payUCheckoutProConfig = PayUCheckoutProConfig()
                // Boolean flags here and below are applied only when their key exists, and then
                // the value must be a Boolean.
                if (configMap.containsKey("merchantSMSPermission")) payUCheckoutProConfig.setMerchantSmsPermission(
                    configMap["merchantSMSPermission"] as Boolean
                )
                if (configMap.containsKey("autoApprove")) payUCheckoutProConfig.setAutoApprove(
                    configMap["autoApprove"] as Boolean
                )
                // Only Int values are applied; 30000L or 30000.0 are skipped, leaving the SDK
                // default.
                if (configMap.containsKey("merchantResponseTimeout") && configMap["merchantResponseTimeout"] is Int) {
                    payUCheckoutProConfig.setMerchantResponseTimeout(configMap["merchantResponseTimeout"] as Int)
                }
                if (configMap.containsKey("waitingTime") && configMap["waitingTime"] is Int) {
                    payUCheckoutProConfig.setWaitingTime(configMap["waitingTime"] as Int)
                }
                if (configMap.containsKey("merchantName")) {
                    payUCheckoutProConfig.setMerchantName(configMap["merchantName"].toString())
                }
                if (configMap.containsKey("autoSelectOtp")) {
                    payUCheckoutProConfig.setAutoSelectOtp(configMap["autoSelectOtp"] as Boolean)
                }
                if (configMap.containsKey("showCbToolbar")) {
                    payUCheckoutProConfig.setShowCbToolbar(configMap["showCbToolbar"] as Boolean)
                }
                if (configMap.containsKey("showExitConfirmationOnCheckoutScreen")) {
                    payUCheckoutProConfig.setShowExitConfirmationOnCheckoutScreen(
                        configMap["showExitConfirmationOnCheckoutScreen"] as Boolean
                    )
                }

                if (configMap.containsKey("showExitConfirmationOnPaymentScreen")) {
                    payUCheckoutProConfig.setShowExitConfirmationOnPaymentScreen(
                        configMap["showExitConfirmationOnPaymentScreen"] as Boolean
                    )
                }

                if (configMap.containsKey("showMerchantLogo")) {
                    payUCheckoutProConfig.setShowMerchantLogo(configMap["showMerchantLogo"] as Boolean)
                }

                if (configMap.containsKey("enableSavedCard")) {
                    payUCheckoutProConfig.setEnableSavedCard(configMap["enableSavedCard"] as Boolean)
                }

                if (configMap.containsKey("enableSslDialog")) {
                    payUCheckoutProConfig.setEnableSslDialog(configMap["enableSslDialog"] as Boolean)
                }

                // Colors are passed on as text unchanged; no parsing or validation happens here.
                if (configMap.containsKey("primaryColor")) {
                    payUCheckoutProConfig.setPrimaryColor(configMap["primaryColor"].toString())
                }

                if (configMap.containsKey("baseTextColor")) {
                    payUCheckoutProConfig.setBaseTextColor(configMap["baseTextColor"].toString())
                }

                if (configMap.containsKey("enableREOptions")) {
                    payUCheckoutProConfig.setEnableREOptions(configMap["enableREOptions"] as Boolean)
                }

                if (configMap.containsKey("cartDetails")) {
                    val cartDetailsList =
                        configMap["cartDetails"] as List<Any?>
                    // Every map in the list is flattened into one OrderDetails per key/value pair.
                    // For example [{"Items":"3"},{"Total":1000}] gives ("Items","3") and
                    // ("Total","1000"). List elements that are not maps are skipped.
                    val cartDetails: MutableList<OrderDetails> = ArrayList(cartDetailsList.size)
                    for (cartItem in cartDetailsList) {
                        val cartMap = cartItem as? HashMap<String, Any?>
                        if (cartMap != null) {
                            val keys = cartMap.keys
                            for (key: String in keys) {
                                val value = cartMap[key].toString()
                                cartDetails.add(OrderDetails(key, value))
                            }
                        }
                    }

                    payUCheckoutProConfig.setCartDetails(cartDetails)
                }

                if (configMap.containsKey("paymentModesOrder")) {
                    val paymentModesList =
                        configMap["paymentModesOrder"] as List<Any?>
                    val paymentModesOrder: MutableList<PaymentMode> =
                        ArrayList(paymentModesList.size)
                    // Each recognized key of each map adds one PaymentMode in the order met. For
                    // example [{"UPI":"TEZ"},{"Cards":""}] gives PaymentMode(UPI,"Google Pay")
                    // then PaymentMode(CARD). Keys other than the five below are ignored.
                    for (paymentMode in paymentModesList) {
                        val paymentModeMap = paymentMode as? HashMap<String, Any?>
                        if (paymentModeMap != null) {
                            val keys = paymentModeMap.keys
                            for (key: String in keys) {
                                var paymentType: PaymentType? = null
                                when (key) {
                                    "Cards" -> {
                                        paymentType = PaymentType.CARD
                                    }

                                    "Wallets" -> {
                                        paymentType = PaymentType.WALLET
                                    }

                                    "EMI" -> {
                                        paymentType = PaymentType.EMI
                                    }

                                    "NetBanking" -> {
                                        paymentType = PaymentType.NB
                                    }

                                    "UPI" -> {
                                        paymentType = PaymentType.UPI
                                    }
                                }
                                if (paymentType != null) {
                                    var subPaymentMode = paymentModeMap[key].toString()
                                    // An empty sub-mode text gives a mode with only the payment
                                    // type; any other text is passed as the sub-mode.
                                    val payUPaymentMode: PaymentMode = if (TextUtils.isEmpty(
                                            subPaymentMode
                                        )
                                    ) {
                                        PaymentMode(paymentType)
                                    } else {
                                        // Three wallet codes are renamed to display names, e.g.
                                        // "PHONEPE" becomes "PhonePe". "PAYTM" keeps its text, and
                                        // every other value passes through unchanged.
                                        when (subPaymentMode) {
                                            "TEZ" -> {
                                                subPaymentMode = "Google Pay"
                                            }

                                            "PHONEPE" -> {
                                                subPaymentMode = "PhonePe"
                                            }

                                            "PAYTM" -> {
                                                subPaymentMode = "PAYTM"
                                            }
                                        }
                                        PaymentMode(paymentType, subPaymentMode)
                                    }
                                    paymentModesOrder.add(payUPaymentMode)
                                }
                            }
                        }
                    }
                    payUCheckoutProConfig.setPaymentModesOrder(paymentModesOrder)
                }
                if (configMap.containsKey("merchantLogo")) {
                    try {
                        // getIdentifier looks the name up among the app's drawables and returns 0
                        // when none matches. That 0 is passed to the config as it is.
                        val mContext = activity.applicationContext
                        payUCheckoutProConfig.setMerchantLogo(
                            mContext.resources.getIdentifier(
                                configMap["merchantLogo"].toString(),
                                "drawable",
                                mContext.packageName
                            )
                        )
                    } catch (e: Resources.NotFoundException) {
                        // Ignore, invalid Resources
                    }
                }

                if (configMap.containsKey("upiAppsOrder")) {
                    // A non-string value reaches the setter as null. The enforcePaymentList and
                    // customNotes entries after this skip the containsKey check and apply only
                    // when their value is an ArrayList; custom notes are converted by
                    // CustomNoteMapper first.
                    payUCheckoutProConfig.setUpiAppsOrder(
                        configMap["upiAppsOrder"] as? String
                    )
                }
                (configMap["enforcePaymentList"] as? ArrayList<*>)?.let { enforcePaymentList ->
                    payUCheckoutProConfig.setEnforcePaymentList(enforcePaymentList)
                }

                (configMap["customNotes"] as? ArrayList<*>)?.let { customNotes ->
                    payUCheckoutProConfig.setCustomNoteDetails(CustomNoteMapper.instance.toCustomNoteDetails(customNotes))
                }
            }
            // Without a "payUPaymentParams" key there is nothing to launch, so the caller gets
            // null even if a config was parsed.
            payUPaymentParams ?: return null

            // The config-less constructor is used when no "payUCheckoutProConfig" key was present,
            // so the SDK's own defaults apply.
            return if (payUCheckoutProConfig == null) {
                PayUbizApiLayer(
                    activity,
                    payUPaymentParams,
                    listener
                )
            } else {
                PayUbizApiLayer(
                    activity,
                    payUPaymentParams,
                    payUCheckoutProConfig,
                    listener
                )
            }
        }
    }
}
