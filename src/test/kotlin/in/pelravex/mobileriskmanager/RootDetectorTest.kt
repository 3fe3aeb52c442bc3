/*
 * Checks that RootDetector's percentage rises by exactly one check's share when one package from
 * its lists is installed. Whatever the host machine contributes is present in both readings, so it
 * cancels out in the difference.
 */
package `in`.pelravex.mobileriskmanager

import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RootDetectorTest {

    @Test
    fun anInstalledRootAppRaisesTheScoreByOneCheck() {
        val app = RuntimeEnvironment.getApplication()
        // The context is stored before RootDetector is constructed.
        PelraVex.appContext = app
        // The host's own su, mounts and properties count alike in both readings.
        val before = RootDetector().rootPercentage

        // The installed package belongs to one of RootDetector's lists, so it turns exactly one
        // more check positive.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "eu.chainfire.supersu" })
        val after = RootDetector().rootPercentage

        // The total is 11 fixed checks plus one for each entry in the six lists, and each positive
        // check is worth 100 / checks percent. For example, if the lists hold 89 entries, checks
        // is 100 and one more positive check raises the score by 1.0.
        val checks = 11 + RootLists.rootFiles().size + RootLists.binaryPaths().size + RootLists.systemFiles().size +
            RootLists.rootAppPackages().size + RootLists.rootPackages().size + RootLists.suPackages().size
        assertEquals(100.0 / checks, after - before, 0.0002)
    }
}
