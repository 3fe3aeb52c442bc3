/*
 * Wraps HybridRepository calls in LiveData for configuration, module data, user details and
 * consent logging. Each getter builds a new liveData block, so every call starts a separate
 * repository request once observed, and emits one DataResult. init asks HybridDiHandler's
 * component to inject pref and repo, so both are set before any method runs. Callers set
 * consentText and location before observing legalLogs.
 */
package `in`.pelravex.lending.hybrid.ui.screens.permissions.viewmodels

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import `in`.pelravex.lending.hybrid.api.DataResult
import `in`.pelravex.lending.hybrid.datamanager.HybridRepository
import `in`.pelravex.lending.hybrid.di.HybridDiHandler
import `in`.pelravex.lending.hybrid.models.CurrentModuleInfo
import `in`.pelravex.lending.hybrid.models.DeviceMatchFeature
import `in`.pelravex.lending.hybrid.models.Message
import `in`.pelravex.lending.hybrid.network.Config
import `in`.pelravex.lending.hybrid.network.LegalLogsRequest
import `in`.pelravex.lending.hybrid.network.PersonalInfoResponse
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref

import javax.inject.Inject

internal class PermissionViewModel : ViewModel() {

    var consentText: String? = null

    var location: Location? = null

    var deviceMatchFeature: DeviceMatchFeature? = null

    init {
        HybridDiHandler.INSTANCE.getHybridComponent().inject(this)
    }

    @Inject
    lateinit var pref: LendingCorePref

    @Inject
    lateinit var repo: HybridRepository

    fun getConfig(): LiveData<DataResult<Config>> = liveData {
        emit(repo.getConfig())
    }

    fun getModule(): LiveData<DataResult<CurrentModuleInfo>> = liveData {
        emit(repo.fetchModuleData())
    }

    fun getUserDetails(): LiveData<DataResult<PersonalInfoResponse>> = liveData {
        emit(repo.getUserDetails())
    }

    fun legalLogs(): LiveData<DataResult<Message>> = liveData {
        // A null consentText or location turns into the text "null", e.g. all four location fields
        // become "null".
        val legalLogsRequest = LegalLogsRequest(
            consentText.toString(),
            location?.latitude.toString(),
            location?.longitude.toString(),
            location?.altitude.toString(),
            location?.accuracy.toString()
        )
        emit(repo.legalLogs(legalLogsRequest))
    }
}
