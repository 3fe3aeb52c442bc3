/*
 * Checks that StorageSizeUtils reports the data directory's sizes as a block count times
 * ShadowStatFs.BLOCK_SIZE. It also checks that both external figures are -1 when external storage
 * is unmounted.
 */
package `in`.pelravex.mobileriskmanager.devicedata.utils

import android.os.Environment
import `in`.pelravex.mobileriskmanager.appContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class StorageSizeUtilsTest {

    @Test
    fun sizesAreBlocksTimesBlockSizeAndMinusOneWithoutAVolume() {
        appContext()
        val data = Environment.getDataDirectory().apply { mkdirs() }
        // Registers 1000 total, 400 free and 300 available blocks. The assertions expect 1000 and
        // 300 blocks, so getInternalAvailableSize reports available blocks, not free ones.
        ShadowStatFs.registerStats(data, 1000, 400, 300)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)

        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, StorageSizeUtils.getInternalTotalSize())
        assertEquals(300L * ShadowStatFs.BLOCK_SIZE, StorageSizeUtils.getInternalAvailableSize())
        assertEquals(-1L, StorageSizeUtils.getExternalTotalSize())
        assertEquals(-1L, StorageSizeUtils.getExternalAvailableSize())
    }
}
