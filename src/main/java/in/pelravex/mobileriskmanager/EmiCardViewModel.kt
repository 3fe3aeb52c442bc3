package `in`.pelravex.mobileriskmanager

import android.app.Application

/** EMI tenure screen state for plans that ask for a PAN (the PAN field is bound by PanInputBinder). */
class EmiCardViewModel(app: Application, params: Map<String, Any?>) : EmiViewModel(app, params) {
    /** The PAN typed so far. */
    @set:JvmName("setPanNumber")
    @get:JvmName("getPanNumber")
    var cardNumber: String = ""
}
