/*
 * Plain holders the checkout screens pass around: screens to show, snack bars, tiles, tool tips,
 * verification results, and the sealed set of sections the bank-list adapter places around its
 * options. The section classes do not override equals, so they are compared by identity when an
 * adapter removes one.
 */
package com.payu.ui.model.models

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.model.listeners.HandleBackPress
import com.payu.ui.model.listeners.OnBankAdapterListener
import com.payu.ui.model.listeners.OnNetBankingAdapterListener

/** A screen the checkout host should show. */
class FragmentModel {
    var fragment: Fragment? = null
    var tag: String? = null
    /**
     * Screens are put on the back stack unless this is cleared.
     */
    var isAddToBackStack: Boolean = true
    var handleBackPress: HandleBackPress? = null
}

enum class PaymentStatus { SUCCESS, FAILED, CANCELLED }

data class SnackBarModel(val message: String, val icon: Int)

data class TilesData(val title: String?, val subTitle: String?, val imageUrl: String?)

data class ToolTipModel(val title: String, val description: String, val image: Int?)

class VerificationResult(val status: Boolean, val errorMessage: String?, result: String?) {
    /**
     * A null result is stored as an empty string, so readers never see null here.
     */
    val result: String = result ?: ""
}

/** The sections the bank-list adapter shows above and around the options. */
sealed class AdapterViewSections {
    /**
     * NetBankingAdapter shows only title and description, always as the list's last rows.
     */
    class AddNewCard(
        val title: String?,
        val description: String?,
        val showBtn: Boolean = false,
        val isUpiFlow: Boolean = false,
        val icon: Int? = null,
        val isCurrency: Boolean = false,
        val isAllCurrency: Boolean = false,
        val isUpiWithUrl: Boolean = false
    ) : AdapterViewSections()

    class Offer : AdapterViewSections()
    class SearchSection : AdapterViewSections()
    class Summary(val text: String) : AdapterViewSections()
    /**
     * Carries the top-bank options NetBankingAdapter lists when top banks are displayed.
     */
    class TopBanks(
        val paymentType: PaymentType,
        val banks: ArrayList<PaymentOption>,
        val paymentState: PaymentState?,
        val fragmentManager: FragmentManager,
        val bankListener: OnBankAdapterListener,
        val netBankingListener: OnNetBankingAdapterListener
    ) : AdapterViewSections()

    /**
     * The adapter shows the tile titles joined into one row.
     */
    class TpvAccountView(val tiles: ArrayList<TilesData>) : AdapterViewSections()
}
