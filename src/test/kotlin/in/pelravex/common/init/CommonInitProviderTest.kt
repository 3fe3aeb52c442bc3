/*
 * Replaces the default uncaught-exception handler with one that records what it receives, starts
 * the common library, then calls the handler the library left as the default. The first test
 * checks that a crash is passed on to the recorded handler, stored as a fatal report in
 * CrashLogStore, written to a crash-<eventId>.json file and queued as exactly one unique upload
 * work. The second checks that the crash is still passed on when no file can be opened. Each test
 * restores the original handler in finally, so later tests inherit neither handler.
 */
package `in`.pelravex.common.init

import android.content.ContextWrapper
import androidx.work.WorkManager
import `in`.pelravex.logger.init.LogInitProvider
import `in`.pelravex.mobileriskmanager.CrashLogStore
import `in`.pelravex.mobileriskmanager.appContext
import `in`.pelravex.mobileriskmanager.initWorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.FileNotFoundException
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class CommonInitProviderTest {

    @Test
    fun afterStartAnUncaughtCrashIsReportedKeptQueuedForUploadAndPassedOn() {
        val context = appContext()
        // Done before the crash, so the unique work checked at the end can be enqueued and then
        // queried.
        initWorkManager(context)
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        var passedOn: Throwable? = null
        // Set before the library starts, so the library's handler finds this one as the previous
        // default and hands the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn = e }
        try {
            // The app's init provider (manifest) starts the common library.
            Robolectric.buildContentProvider(LogInitProvider::class.java).create()
            val crash = IllegalStateException("boom")

            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)

            assertSame(crash, passedOn)
            val report = CrashLogStore.getInstance(context)!!.readLogs()!!.getJSONObject(0)
            assertEquals("fatal", report.getString("level"))
            val exception = report.getJSONObject("exceptions").getJSONArray("items").getJSONObject(0)
            assertEquals("java.lang.IllegalStateException", exception.getString("type"))
            assertEquals("boom", exception.getString("value"))
            val file = context.filesDir.listFiles()!!.single { it.name == "crash-${report.getString("eventId")}.json" }
            assertTrue(file.readText().contains("boom"))
            assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("risk-work-name-crash-upload").get().size)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    @Test
    fun aCrashWhoseFileCannotBeWrittenIsStillPassedOn() {
        val context = appContext()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        var passedOn: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn = e }
        try {
            CommonInitProvider.initLibrary(object : ContextWrapper(context) {
                override fun openFileOutput(name: String, mode: Int): FileOutputStream =
                    throw FileNotFoundException("No space left on device")
            })
            val crash = IllegalStateException("boom")

            // runCatching keeps any exception the library's handler throws, with its file write
            // refused, from ending the test before the check below.
            runCatching { Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash) }

            assertSame(crash, passedOn)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
            CrashLogStore.getInstance(context)!!.readLogs() // reading empties the shared store
        }
    }
}
