/*
 * Checks that PermissionsData sends only permissions whose stored state differs from the current
 * one. The first run, on an empty permission table, sends and stores every permission the manifest
 * requests plus a "Permission Listener" entry. A second run with nothing changed sends nothing.
 * Flipping INTERNET's stored granted flag makes a third run send just that one entry. Sends land
 * in Servers.risk under "permissions" and are awaited with waitUntil.
 */
package `in`.pelravex.mobileriskmanager.permission

import android.Manifest
import android.content.pm.PackageManager
import `in`.pelravex.common.pref.FlowDataPref
import `in`.pelravex.mobileriskmanager.DataStore
import `in`.pelravex.mobileriskmanager.Servers
import `in`.pelravex.mobileriskmanager.appContext
import `in`.pelravex.mobileriskmanager.signIn
import `in`.pelravex.mobileriskmanager.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionsDataTest {

    @Test
    fun onlyPermissionsChangedSinceTheLastSendAreSent() {
        val context = appContext()
        signIn(context)
        FlowDataPref(context).saveFlowPermissions(true)
        val store = DataStore(context)
        store.database.openHelper.writableDatabase.execSQL("DELETE FROM permission")
        val sent = Servers.risk.batches.getOrPut("permissions") { java.util.Collections.synchronizedList(ArrayList()) }
        sent.clear()

        // Expected names: every permission the manifest requests, plus the extra "Permission
        // Listener" entry that PermissionsData also reports.
        val requested = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions!!.toSet() + "Permission Listener"
        PermissionsData(context).run()
        waitUntil { sent.size == 1 && store.loadPermissions().size == requested.size }
        assertEquals(requested,
            (0 until sent[0].getJSONArray("data").length()).map { sent[0].getJSONArray("data").getJSONObject(it).getString("permission_name") }.toSet())

        // Nothing changed: nothing is sent.
        PermissionsData(context).run()
        // No send is expected, so there is no event to wait for. The test waits one second instead
        // and then checks that the count is still 1.
        val settled = System.currentTimeMillis() + 1000 // time for a send or its callback, were there one
        waitUntil { System.currentTimeMillis() > settled }
        assertEquals(1, sent.size)

        // One entry differs from the stored set: only that one is sent.
        val internet = store.loadPermissions().first { it.name == Manifest.permission.INTERNET }
        // Only the stored copy is changed, so the stored set now differs from the device's actual
        // state for INTERNET alone.
        store.savePermissions(listOf(internet.copy(granted = !internet.granted)))
        PermissionsData(context).run()
        waitUntil { sent.size == 2 }
        val data = sent[1].getJSONArray("data")
        assertEquals(1, data.length())
        assertEquals(Manifest.permission.INTERNET, data.getJSONObject(0).getString("permission_name"))
    }
}
