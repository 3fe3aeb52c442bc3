/*
 * Uploads a saved crash stack trace through WorkManager in three asynchronous steps. enqueueUpload
 * schedules one unique job, replacing any pending one, that waits for a network connection and ten
 * seconds; doWork then reads the file named in its input data and asks the crash API for a
 * pre-signed URL under a version/year/month/day prefix. A successful URL response triggers a
 * multipart upload of the trace plus a device description, and a successful upload deletes the
 * file by name. Both network calls run through Retrofit enqueue callbacks, so doWork reports
 * success before either finishes, and failures are not retried.
 */
package `in`.pelravex.common.crashes.alarm

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import `in`.pelravex.common.init.CommonInitProvider
import `in`.pelravex.common.network.RetrofitProvider
import `in`.pelravex.common.pref.AccountPref
import `in`.pelravex.common.utils.CommonUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import okhttp3.RequestBody.Companion.toRequestBody
import `in`.pelravex.mobileriskmanager.SignedUrlRequest
import `in`.pelravex.mobileriskmanager.SignedUrlResponse
import `in`.pelravex.mobileriskmanager.UploadResponse
import androidx.work.WorkManager

import java.io.File
import java.io.FileReader
import java.io.Reader
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.coroutineScope

class CrashHandlerWork(private val context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    private val accountPref = AccountPref(context)
    /**
     * Nullable; when the provider instance or its service is null, each network step is skipped
     * without any error.
     */
    private val api = RetrofitProvider.instance?.crashApiService
    private val calendar = Calendar.getInstance()
    private val pathPrefix: String

    init {
        calendar.timeInMillis = System.currentTimeMillis()
        // Calendar.MONTH counts from zero, so a report on the 15th of March gets a prefix ending
        // in /2/15.
        pathPrefix = "2.6.0"
            .plus("/")
            .plus(calendar[Calendar.YEAR])
            .plus("/")
            .plus(calendar[Calendar.MONTH])
            .plus("/")
            .plus(calendar[Calendar.DAY_OF_MONTH])
    }

    override suspend fun doWork(): Result = coroutineScope {

        val fileName = inputData.getString(BUNDLE_EXTRA_CRASH_HANDLER_FILENAME)

        val localDirPath = inputData.getString(BUNDLE_EXTRA_CRASH_HANDLER_LOCAL_PATH)

        // Missing input keys skip the upload yet still return success, so WorkManager does not run
        // the job again.
        if (localDirPath != null && fileName != null) {

            // A missing or unreadable file makes FileReader throw, and that exception leaves
            // doWork before any request is made.
            val stackTrace = readFileInDir(localDirPath, fileName)

            if (DEBUG) {
                Log.d(
                    TAG,
                    "Stack Trace: $stackTrace"
                )
            }

            // Only starts the Retrofit request; its outcome arrives later on a callback, after
            // this job has already returned success.
            fetchPreSignedUrl(stackTrace, fileName)
        }
        return@coroutineScope Result.success()
    }

    /**
     * Reads the whole file into memory as text using the platform default charset.
     */
    private fun readFileInDir(directoryName: String, filename: String): String {
        val file = File(directoryName, filename)
        if (DEBUG)
            Log.d(TAG, "File Exists: ${file.exists()}")
        val fileReader: Reader = FileReader(file)
        val contents = fileReader.readText()
        fileReader.close()
        return contents
    }

    companion object {

        private val DEBUG = false
        private val TAG = CrashHandlerWork::class.java.simpleName

        private const val BUNDLE_EXTRA_CRASH_HANDLER_FILENAME = "bundle-extra-crash-handler-filename"
        private const val BUNDLE_EXTRA_CRASH_HANDLER_LOCAL_PATH = "bundle-extra-crash-handler-local-path"
        private const val TAG_NAME_CRASH_WORK = "risk-tag-name-crash-work"
        private const val WORK_NAME_CRASH_UPLOAD = "risk-work-name-crash-upload"

        /**
         * With REPLACE, a second call before the first job has finished cancels that job, so only
         * the most recently named file is uploaded by this queue.
         */
        fun enqueueUpload(localDirPath: String, fileName: String?) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val uploadWorkRequest: OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(CrashHandlerWork::class.java)
                    .addTag(TAG_NAME_CRASH_WORK)
                    .setInputData(buildInputData(localDirPath, fileName))
                    .setConstraints(constraints)
                    .setInitialDelay(10L, TimeUnit.SECONDS)
                    .build()
            // Takes its context from CommonInitProvider, so callers need not pass one in.
            WorkManager.getInstance(CommonInitProvider.requireContext())
                .enqueueUniqueWork(
                    WORK_NAME_CRASH_UPLOAD,
                    ExistingWorkPolicy.REPLACE,
                    uploadWorkRequest
                )
        }

        /**
         * A null fileName comes back as null in doWork, which then skips the upload.
         */
        private fun buildInputData(localDirPath: String, fileName: String?): Data {

            return Data.Builder()
                .putString(BUNDLE_EXTRA_CRASH_HANDLER_LOCAL_PATH, localDirPath)
                .putString(BUNDLE_EXTRA_CRASH_HANDLER_FILENAME, fileName)
                .build()
        }
    }

    private fun fetchPreSignedUrl(stackTrace: String, fileName: String) {
        if (DEBUG) {
            Log.d(
                TAG,
                "Image Path: $pathPrefix"
            )
        }
        // The requested object key is the prefix, a slash and the file name, for example
        // 2.6.0/<year>/2/15/<fileName>.
        api?.fetchSignedUrl(
            SignedUrlRequest(pathPrefix.plus("/").plus(fileName))
        )?.enqueue(
            object : Callback<SignedUrlResponse> {
                override fun onFailure(call: Call<SignedUrlResponse>, t: Throwable) {
                    val tag = TAG
                    if (DEBUG)
                        Log.d(tag, "Fetch pre signed url failed ${t.message}")
                }

                override fun onResponse(
                    call: Call<SignedUrlResponse>,
                    response: Response<SignedUrlResponse>
                ) {
                    handleSignedUrlResponse(response, stackTrace, fileName)
                }
            }
        )
    }

    private fun handleSignedUrlResponse(
        response: Response<SignedUrlResponse>,
        stackTrace: String,
        fileName: String
    ) {
        if (response.isSuccessful) {
            // A success status with no body or no url ends the chain quietly, and the crash file
            // stays on disk.
            val preSignedUrl = response.body()?.url()
            if (preSignedUrl != null)
                uploadCrashReport(preSignedUrl, stackTrace, fileName)
        } else {
            if (DEBUG)
                Log.d(
                    TAG,
                    "Fetch pre signed url Failed: ${
                        CommonUtil.errorMessage(
                            response.errorBody(), response.message()
                        )
                    }"
                )
        }
    }

    private fun uploadCrashReport(
        preSignedUrl: String,
        stackTrace: String,
        fileName: String
    ) {
        if (DEBUG) {
            Log.d(
                TAG,
                "File Name: $fileName"
            )
        }
        val crashFileBody = stackTrace.toRequestBody("stacktrace".toMediaTypeOrNull())
        val crashPart =
            MultipartBody.Part.createFormData("crash", fileName, crashFileBody)
        // trimIndent drops the leading and trailing blank lines and the shared indentation,
        // leaving one labelled field per line.
        val description = ("\n                " +
                "User Hash: ${accountPref.userHash}\\n\n                " +
                "Build Type: release\\n\n                " +
                "Version Code: 220\\n\n                " +
                "Version Name: 2.6.0\\n\n                " +
                "Brand: ${android.os.Build.BRAND}\\n\n                " +
                "Model: ${android.os.Build.MODEL}\\n\n                " +
                "Product: ${android.os.Build.PRODUCT}\\n\n                " +
                "OS Version: ${android.os.Build.VERSION.SDK_INT}\\n\n            ")
            .trimIndent()
        // The description is sent as a second part typed multipart/form-data alongside the crash
        // file part.
        postCrashReport(preSignedUrl, fileName, MultipartBody.FORM, crashPart, description)
    }

    private fun postCrashReport(
        preSignedUrl: String,
        fileName: String,
        multipart: MediaType,
        crashPart: MultipartBody.Part,
        description: String
    ) {
        api?.uploadReport(
            preSignedUrl,
            description.toRequestBody(multipart),
            crashPart
        )?.enqueue(object : Callback<UploadResponse> {
            override fun onFailure(call: Call<UploadResponse>, t: Throwable) {
                val tag = TAG
                if (DEBUG)
                    Log.d(tag, "Upload crash failed ${t.message}")
            }

            override fun onResponse(
                call: Call<UploadResponse>,
                response: Response<UploadResponse>
            ) {
                handleUploadResult(response, fileName)
            }
        })
    }

    private fun handleUploadResult(response: Response<UploadResponse>, fileName: String) {
        if (response.isSuccessful) {
            // deleteFile resolves the name against the app's private files directory, not the
            // local path from the input data, and returns false when nothing was removed.
            val isDeleted = context.deleteFile(fileName)
            if (DEBUG) {
                Log.d(
                    TAG,
                    "File deleted: $isDeleted"
                )
            }
        } else {
            if (DEBUG)
                Log.d(
                    TAG,
                    "Upload crash failed: ${
                        CommonUtil.errorMessage(response.errorBody(), response.message())
                    }"
                )
        }
    }
}
