package `in`.pelravex.lending.hybrid.ui.screens.common.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import `in`.pelravex.lending.hybrid.di.HybridDiHandler
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import `in`.pelravex.lending.hybrid.ui.screens.permissions.viewmodels.PelraVexStatus
import `in`.pelravex.mobileriskmanager.Inject

class RiskViewModel : ViewModel() {

    @Inject
    lateinit var pref: LendingCorePref

    private val statusMutableLiveData: MutableLiveData<PelraVexStatus>
    val statusLiveData: LiveData<PelraVexStatus>

    init {
        // Injection runs first in init, so pref is set before any method reads it.
        HybridDiHandler.INSTANCE.hybridComponent.inject(this)
        statusMutableLiveData = MutableLiveData()
        statusLiveData = statusMutableLiveData
    }

    fun createUser(name: String?, mobile: String?, pan: String) {
        val pelraVexApiKey = pref.apiKey
        val userId = pref.lendingCustomerId

        // Does nothing unless both the API key and the customer ID are non-empty.
        if (!pelraVexApiKey.isNullOrEmpty() && !userId.isNullOrEmpty())
            createPelraVexUser(pelraVexApiKey, userId, name, mobile, pan)

    }

    private fun createPelraVexUser(
        apiKey: String,
        userId: String,
        name: String?,
        mobile: String?,
        pan: String?
    ) {
    }

    private fun syncPeriodically(name: String?, mobile: String?, pan: String?) {
    }

    fun updateStatusMutableLiveData(bool: Boolean) {
        // Setting value must happen on the main thread; the second field is always null here.
        statusMutableLiveData.value = PelraVexStatus(bool, null)
    }

    companion object {
        private const val SYNC_FREQUENCY_TIME_IN_MINUTES = 12L
    }
}
