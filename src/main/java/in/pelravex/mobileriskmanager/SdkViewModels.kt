package `in`.pelravex.mobileriskmanager

import android.app.Application

/** The bank list's view model under the name SdkViewModelFactory gives it: it is PaymentOptionsViewModel. */
typealias NetBankingViewModel = PaymentOptionsViewModel

/** Offer validation alone: BaseViewModel's offer events, answered by the API layer. */
class OfferViewModel(app: Application) : BaseViewModel(app)

/** The EMI tenure list: the "emiList" tenures, priced by the payment service through calculateEmi. */
class EmiListViewModel(app: Application, params: Map<String, Any?>) : EmiViewModel(app, params)
