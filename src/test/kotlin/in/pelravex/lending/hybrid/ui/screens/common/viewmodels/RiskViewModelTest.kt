/*
 * Creates a user through RiskViewModel against the configured test servers and checks everything
 * the call leaves behind: the stored account and API key, the sync frequency, and the unique
 * periodic WorkManager job.
 */
package `in`.pelravex.lending.hybrid.ui.screens.common.viewmodels

import androidx.work.WorkManager
import `in`.pelravex.common.pref.AccountPref
import `in`.pelravex.common.pref.SyncPref
import `in`.pelravex.lending.hybrid.LendingTestSupport
import `in`.pelravex.mobileriskmanager.waitUntil
import `in`.pelravex.mobileriskmanager.Servers
import `in`.pelravex.mobileriskmanager.appContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RiskViewModelTest {
    private val support = LendingTestSupport()

    @After
    fun tearDown() = support.stop()

    @Test
    fun createUserKeepsTheAccountAndSchedulesTheUniquePeriodicSync() {
        val context = appContext()
        support.configure()
        val riskViewModel = RiskViewModel()

        riskViewModel.createUser("Asha Rao", "9876543210", "ABCDE1234F")
        // createUser answers asynchronously, and statusLiveData stays null until it does.
        waitUntil { riskViewModel.statusLiveData.value != null }

        assertTrue(riskViewModel.statusLiveData.value!!.success)
        val account = AccountPref(context)
        // The stored username must equal the auth server's record for the access token that was
        // stored.
        assertEquals(Servers.auth.users.getValue(account.accessToken!!).username, account.username)
        assertEquals(LendingTestSupport.API_KEY, account.apiKey)
        // 12 * 60 = 720 is the sync frequency value the test expects to be saved.
        assertEquals(12 * 60L, SyncPref(context).getSyncFrequency())
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("mobile-risk-manager-work-name-periodic-sync").get()
        // Only unfinished work is counted, and exactly one entry must exist under the unique name,
        // so the periodic sync was enqueued once.
        assertEquals(1, work.count { !it.state.isFinished })
    }
}
