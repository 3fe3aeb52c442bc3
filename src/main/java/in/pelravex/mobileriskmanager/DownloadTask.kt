/*
 * Downloads a text file over HTTP into app-private storage as a background task, or reuses a copy
 * already saved there, then reports the outcome to an optional listener. doInBackground returns
 * the file or null. deliverResult turns that value, together with the shared cancelled flag, into
 * exactly one listener callback.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadTask(
    val context: Context,
    val listener: DownloadListener?
) : BackgroundTask<String?, Void?, File?>() {
    val logger = LoggerFactory.getLogger(DownloadTask::class.java)

    interface DownloadListener {
        fun onDownloaded(result: File?)
        fun onError(error: String?)
        fun onCancelled()
    }

    var outputFile: File? = null

    override fun doInBackground(vararg params: String?): File? {
        // Use an already downloaded smartcard list if present
        var result: File? = null
        // If a file already exists at this path, it is returned as is and no network request is
        // made.
        val cleanOutputFile = File(context.filesDir, "smartcard_list.txt")
        if (cleanOutputFile.exists()) {
            result = cleanOutputFile
        }
        // Else download it
        if (result == null) {
            // A null first parameter returns null, which deliverResult reports through onError.
            val downloadUrl = params[0] ?: return result
            try {
                outputFile = File(context.filesDir, "smartcard_list.txt")
                val url = URL(downloadUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.connect()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val input = BufferedInputStream(connection.inputStream)
                    val output = FileOutputStream(outputFile)
                    val data = ByteArray(4096)
                    var read: Int
                    while (input.read(data).also { read = it } != -1) {
                        // Cancellation is checked between 4096-byte chunks. The partial file is
                        // deleted so a later run does not mistake it for a complete list.
                        if (cancelled.get()) {
                            input.close()
                            output.close()
                            FileHelper.deleteFile(outputFile)
                            return result
                        }
                        output.write(data, 0, read)
                    }
                    output.close()
                    input.close()
                    result = outputFile
                } else {
                    // A non-200 response is only logged. The result stays null, so the listener
                    // receives onError.
                    logger.error(
                        "Server returned HTTP " + connection.responseCode + ": " + connection.responseMessage
                    )
                }
            } catch (e: Exception) {
                logger.error("Error: " + e.message)
                // This removes any half-written file, so the existence check above will not reuse
                // it.
                FileHelper.deleteFile(outputFile)
            }
        }
        return result
    }

    override fun deliverResult(result: Any?) {
        when {
            result is File -> listener?.onDownloaded(result)
            // Cancellation is only considered when no file was produced, so a finished download
            // takes precedence over a late cancel.
            cancelled.get() -> listener?.onCancelled()
            else -> listener?.onError("Smart card list download failed")
        }
    }
}
