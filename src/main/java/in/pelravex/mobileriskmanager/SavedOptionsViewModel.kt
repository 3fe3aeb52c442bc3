/*
 * Holds the saved options passed under "PayUSavedCards" and reacts to the delete callbacks.
 * deleteIndex is set before a delete; success removes that entry and reports true, and an error
 * reports false along with the ErrorResponse.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.ui.viewmodel.Event

/** The vault's saved options and the delete of one of them. */
class SavedOptionsViewModel(app: Application, params: Map<String, Any?>) : BaseViewModel(app), OnDeleteSavedOptionListener {
    val savedOptions = MutableLiveData<ArrayList<PaymentMode>>()
    val deleteResult = MutableLiveData<Boolean>()
    val errorResponse = MutableLiveData<ErrorResponse>()
    val progressEvent = MutableLiveData<Event<Boolean>>()
    /**
     * Starts at -1. An index outside the list removes nothing, but success is still reported.
     */
    var deleteIndex = -1

    init {
        // The cast does not check element types.
        @Suppress("UNCHECKED_CAST")
        (params["PayUSavedCards"] as? ArrayList<PaymentMode>)?.let { savedOptions.value = it }
    }

    /** The deleted option leaves the list (the same list the screen shows). */
    override fun onDeletedSuccessfully() {
        val list = savedOptions.value
        // The list is changed in place, then set again so observers hear of the removal.
        if (list != null && deleteIndex in list.indices) list.removeAt(deleteIndex)
        savedOptions.value = list
        deleteResult.value = true
    }

    override fun showProgressDialog(showDialog: Boolean) {
        progressEvent.value = Event(showDialog)
    }

    override fun onError(errorResponse: ErrorResponse) {
        this.errorResponse.value = errorResponse
        deleteResult.value = false
    }
}
