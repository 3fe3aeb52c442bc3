/*
 * Runs CrashHandlerWork directly on a crash file written into the app's files directory, then
 * watches the auth server. A successful upload lands on the server under the file's name and the
 * local file is removed; a rejected upload leaves the file in place. doWork reports success in
 * both cases, so the outcome is seen only by polling the server and the file system.
 */
package `in`.pelravex.common.crashes.alarm

import androidx.work.Data
import androidx.work.ListenableWorker
import `in`.pelravex.mobileriskmanager.Servers
import `in`.pelravex.mobileriskmanager.appContext
import `in`.pelravex.mobileriskmanager.signIn
import `in`.pelravex.mobileriskmanager.waitUntil
import `in`.pelravex.mobileriskmanager.workerParameters
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CrashHandlerWorkTest {

    private val server = Servers.auth

    private fun runUpload(fileName: String): File {
        val context = appContext()
        signIn(context)
        context.openFileOutput(fileName, 0).use { it.write("trace of $fileName".toByteArray()) }
        val input = Data.Builder()
            .putString("bundle-extra-crash-handler-local-path", context.filesDir.path)
            .putString("bundle-extra-crash-handler-filename", fileName)
            .build()
        // runBlocking waits for doWork alone; the upload and the deletion are followed afterwards
        // with waitUntil.
        val result = runBlocking { CrashHandlerWork(context, workerParameters(input)).doWork() }
        assertEquals(ListenableWorker.Result.success(), result)
        return File(context.filesDir, fileName)
    }

    @After
    fun tearDown() {
        // The server object is not recreated for each test, so the rejection flag is turned back
        // off here.
        server.rejectUploads = false
    }

    @Test
    fun theCrashFileIsUploadedToTheSignedUrlThenDeleted() {
        val file = runUpload("crash-a.json")

        waitUntil { !file.exists() }
        val (path, content) = server.uploads.entries.single { it.key.endsWith("/crash-a.json") }
        assertTrue(path.startsWith("2.6.0/"))
        assertEquals("trace of crash-a.json", content)
    }

    @Test
    fun aFailedUploadKeepsTheFile() {
        server.rejectUploads = true
        // Counting upload requests first lets the wait below notice the new one even if earlier
        // tests left some behind.
        val before = server.requests.count { it.path.startsWith("upload/") }

        val file = runUpload("crash-b.json")

        waitUntil { server.requests.count { it.path.startsWith("upload/") } > before }
        val settled = System.currentTimeMillis() + 1000 // time for a send or its callback, were there one
        waitUntil { System.currentTimeMillis() > settled }
        assertTrue(file.exists())
    }
}
