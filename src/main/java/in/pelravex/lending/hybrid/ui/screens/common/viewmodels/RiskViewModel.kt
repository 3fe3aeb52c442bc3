package `in`.pelravex.lending.hybrid.ui.screens.common.viewmodels

import android.Manifest
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import `in`.pelravex.common.auth.AuthClientUser
import `in`.pelravex.common.create.model.request.CreateUserRequest
import `in`.pelravex.common.create.model.response.CreateUserResponse
import `in`.pelravex.common.pref.AccountPref
import `in`.pelravex.common.pref.FlowDataPref
import `in`.pelravex.common.pref.SyncPref
import `in`.pelravex.lending.hybrid.constants.ConstantKt
import `in`.pelravex.lending.hybrid.di.HybridDiHandler
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import `in`.pelravex.lending.hybrid.ui.screens.permissions.viewmodels.PelraVexStatus
import `in`.pelravex.lending.hybrid.utils.permissionGranted
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import javax.inject.Inject
import `in`.pelravex.mobileriskmanager.PelraVex
import `in`.pelravex.mobileriskmanager.common.network.UserRetrofitProvider
import `in`.pelravex.mobileriskmanager.syncjob.SyncWork
import java.util.concurrent.TimeUnit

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
        val context = PelraVex.appContext
        // Saved first: the account API sends the stored key as x-api-key, and the sync reads it.
        AccountPref(context).saveApiKey(apiKey)
        val request = CreateUserRequest(apiKey, userId,
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty(), Build.MODEL, Build.BRAND,
            permissionGranted(Manifest.permission.READ_SMS, context), permissionGranted(Manifest.permission.READ_CALL_LOG, context),
            permissionGranted(ConstantKt.PERMISSION_CONTACTS, context), permissionGranted(ConstantKt.PERMISSION_ACCESS_COARSE_LOCATION, context),
            permissionGranted(ConstantKt.PERMISSION_READ_PHONE_STATE, context), permissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, context),
            AuthClientUser(context).getSalt("token_generator"), "2.6.0")
        UserRetrofitProvider.getInstance()!!.createApiService.createUser(request).enqueue(object : Callback<CreateUserResponse> {
            override fun onResponse(call: Call<CreateUserResponse>, response: Response<CreateUserResponse>) {
                // A refusal has no body.
                val user = response.body() ?: return updateStatusMutableLiveData(false)
                AccountPref(context).apply {
                    user.accessToken?.let { saveAccessToken(it) }
                    saveUsername(user.username)
                    saveUserHash(user.userHash)
                }
                user.flowData?.let { flow ->
                    FlowDataPref(context).apply {
                        saveFlowSms(flow.isFlowSms); saveFlowIncomingSms(flow.isFlowIncomingSms)
                        saveFlowContacts(flow.isFlowContacts); saveFlowCallLogs(flow.isFlowCall)
                        saveFlowLocation(flow.isFlowLocation); saveFlowDevice(flow.isFlowDevice)
                        saveFlowApps(flow.isFlowAppsList); saveFlowPermissions(flow.isFlowPermissions)
                        saveFlowNotification(flow.isFlowNotification); saveFlowDeviceMatch(flow.isFlowDeviceMatch)
                        saveFlowLogger(flow.isFlowLogs)
                    }
                }
                syncPeriodically(name, mobile, pan)
                updateStatusMutableLiveData(true)
            }

            override fun onFailure(call: Call<CreateUserResponse>, t: Throwable) = updateStatusMutableLiveData(false)
        })
    }

    private fun syncPeriodically(name: String?, mobile: String?, pan: String?) {
        // SyncWork reads the frequency in seconds.
        SyncPref(PelraVex.appContext).saveSyncFrequency(TimeUnit.MINUTES.toSeconds(SYNC_FREQUENCY_TIME_IN_MINUTES))
        SyncWork.enqueueKeepExisting()
    }

    fun updateStatusMutableLiveData(bool: Boolean) {
        // Setting value must happen on the main thread; the second field is always null here.
        statusMutableLiveData.value = PelraVexStatus(bool, null)
    }

    companion object {
        private const val SYNC_FREQUENCY_TIME_IN_MINUTES = 12L
    }
}
