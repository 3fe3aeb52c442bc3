package `in`.pelravex.mobileriskmanager

import android.app.Application

/** The net-banking bank list: PaymentOptionsViewModel's payment-option mode. */
class NetBankingViewModel(app: Application, params: Map<String, Any?>) : PaymentOptionsViewModel(app, params)

/** Offer validation alone: BaseViewModel's offer events, answered by the API layer. */
class OfferViewModel(app: Application) : BaseViewModel(app)

/** The EMI tenure list: the "emiList" tenures, priced by the payment service through calculateEmi. */
class EmiListViewModel(app: Application, params: Map<String, Any?>) : EmiViewModel(app, params)
