package `in`.pelravex.lending.hybrid

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import `in`.pelravex.lending.hybrid.di.HybridDiHandler
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import `in`.pelravex.lending.hybrid.utils.Actions

/**
 * With a private constructor, an instance can only come from Builder.build(). Holding one means
 * the API key, customer ID and user token checks passed. The instance has no fields of its own.
 */
@Keep
class PelraVexLending private constructor() {

    @Keep
    data class Builder(var context: Context) {

        private var customerId: String? = null
        private var userToken: String? = null
        private var environment: String? = null
        private var apiKey: String? = null
        private var toolbarConfig: ToolbarConfig? = null
        private var showToolbar: Boolean = false
        private var creditLineAmount: Float = 0F
        private var creditLineTransactionId: String? = null
        private var hidePoweredBy: Boolean = false
        private var appsflyerId: String? = null
        private var idfa: String? = null
        private var advertisingId: String? = null

        /**
         * Injection runs when the builder is constructed, before any setter is called.
         */
        init {
            HybridDiHandler.INSTANCE.hybridComponent.inject(this)
        }

        @Keep
        fun setCustomerId(customerId: String) = apply {
            this.customerId = customerId
        }

        @Keep
        fun setUserToken(userToken: String) = apply {
            this.userToken = userToken
        }

        @Keep
        fun setLendingEnvironment(environment: String) = apply {
            this.environment = environment
        }

        @Keep
        fun setPelraVexApiKey(apiKey: String) = apply {
            this.apiKey = apiKey
        }

        @Keep
        fun setCreditLineAmount(creditLineAmount: Float) = apply {
            this.creditLineAmount = creditLineAmount
        }

        @Keep
        fun setCreditLineTransactionId(creditLineTransactionId: String) = apply {
            this.creditLineTransactionId = creditLineTransactionId
        }

        @Keep
        fun setToolBarConfig(toolbarConfig: ToolbarConfig) = apply {
            this.toolbarConfig = toolbarConfig
        }

        @Keep
        fun showToolbar(showToolbar: Boolean) = apply {
            this.showToolbar = showToolbar
        }

        @Keep
        fun hidePoweredBy(hidePoweredBy: Boolean) = apply {
            this.hidePoweredBy = hidePoweredBy
        }

        @Keep
        fun setAppsflyerId(appsflyerId: String) = apply {
            this.appsflyerId = appsflyerId
        }

        @Keep
        fun setIdfa(idfa: String) = apply {
            this.idfa = idfa
        }

        @Keep
        fun setAdvertisingId(advertisingId: String) = apply {
            this.advertisingId = advertisingId
        }

        /**
         * The checks run in this order and the first empty value throws. A missing API key is
         * reported even when the other two are also missing. The environment, toolbar and tracking
         * IDs are optional and are stored even when null.
         */
        fun build(): PelraVexLending {
            if (apiKey.isNullOrEmpty()) {
                throw RuntimeException("Api Key cannot be empty")
            }
            if (customerId.isNullOrEmpty()) {
                throw RuntimeException("Customer ID cannot be empty")
            }
            if (userToken.isNullOrEmpty()) {
                throw RuntimeException("User token cannot be empty")
            }

            val pref = LendingCorePref(context)

            // wipe out old data
            if (pref.getLendingCustomerId() != customerId || pref.getApiKey() != apiKey) {
                pref.clearPreference()
            }

            pref.setSdkLastVersion("396".toInt())
            pref.setUserToken(userToken)
            pref.setLendingCustomerId(customerId)
            // Every build resets the KYC processing flag to false.
            pref.setUserKycProcessing(false)
            pref.setEnvironment(environment)
            pref.setApiKey(apiKey)
            pref.setCreditLineAmount(creditLineAmount)
            pref.setCreditLineTransactionId(creditLineTransactionId)
            // A null toolbarConfig stores null for all four toolbar fields.
            pref.setToolbarProfileIcon(toolbarConfig?.profileIconRes)
            pref.setToolbarFaqIcon(toolbarConfig?.faqIconRes)
            pref.setToolbarHomeIcon(toolbarConfig?.homeIcon)
            pref.setToolbarTitle(toolbarConfig?.title)
            pref.setShowToolbar(showToolbar)
            pref.setHidePoweredBy(hidePoweredBy)
            pref.setAppsflyerId(appsflyerId)
            pref.setIdfa(idfa)
            pref.setAdvertisingId(advertisingId)
            return PelraVexLending()
        }
    }

    @Keep
    fun getLendingIntent(context: Context): Intent {
        return Actions.openHybridIntent(context = context)
    }

}
