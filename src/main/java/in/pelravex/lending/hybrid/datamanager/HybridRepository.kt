/*
 * Implements the repository contract by passing each call to the remote source and turning its
 * reply into a DataResult with getResult. Only eSignLoan does more, because it builds its own
 * request from the stored active loan id and an optional device location.
 */
package `in`.pelravex.lending.hybrid.datamanager

import android.location.Location
import `in`.pelravex.lending.hybrid.api.DataResult
import `in`.pelravex.lending.hybrid.models.CurrentModuleInfo
import `in`.pelravex.lending.hybrid.models.Message
import `in`.pelravex.lending.hybrid.network.ClientSessionRequest
import `in`.pelravex.lending.hybrid.network.ClientSessionResponse
import `in`.pelravex.lending.hybrid.network.Config
import `in`.pelravex.lending.hybrid.network.ESignLoanRequest
import `in`.pelravex.lending.hybrid.network.LegalLogsRequest
import `in`.pelravex.lending.hybrid.network.PersonalInfoResponse
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import `in`.pelravex.lending.hybrid.utils.getResult

class HybridRepository(private val remote: HybridBlueprint.Remote, private val pref: LendingCorePref) : HybridBlueprint.Repository {

    companion object {
        private val TAG = HybridRepository::class.java.simpleName
        private const val DBG = false
    }

    override suspend fun clientSession(clientSessionRequest: ClientSessionRequest): DataResult<ClientSessionResponse> {
        return remote.clientSession(clientSessionRequest).getResult()
    }

    override suspend fun legalLogs(textLogRequest: LegalLogsRequest): DataResult<Message> {
        return remote.legalLogs(textLogRequest).getResult()
    }

    override suspend fun fetchModuleData(): DataResult<CurrentModuleInfo> {
        return remote.fetchModuleData().getResult()
    }

    /**
     * Location may be null; then every coordinate field becomes the text "null", because Kotlin's
     * toString on a null value yields that string.
     */
    override suspend fun eSignLoan(location: Location?): DataResult<Message> {
        val eSignLoanRequest = ESignLoanRequest(
            pref.activeLoanId,
            location?.latitude.toString(),
            location?.longitude.toString(),
            location?.altitude.toString(),
            location?.accuracy.toString()
        )
        return remote.eSignLoan(eSignLoanRequest).getResult()
    }

    override suspend fun getUserDetails(): DataResult<PersonalInfoResponse> {
        return remote.getUserDetails().getResult()
    }

    override suspend fun getConfig(): DataResult<Config> {
        return remote.getConfig().getResult()
    }

}
