/*
 * Records uncaught exceptions as crash reports and stores them before the process's previous
 * handler runs. installDefaultHandler puts handleUncaughtException in front of the existing
 * default handler. On a crash, buildCrashReport walks the exception's cause chain and returns null
 * unless some stack frame passes Logger.isClassAvailable; otherwise it adds thread, device, OS and
 * app details. The report is turned into JSON, appended to the CrashLogStore logs, written to its
 * own file in filesDir and queued for upload through CrashHandlerWork. appContext must be set
 * before a crash for anything to be saved, and packageUuids and sessionInfo keep their values from
 * one report to the next.
 */
package `in`.pelravex.mobileriskmanager

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import `in`.pelravex.common.crashes.alarm.CrashHandlerWork
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock

@SuppressLint("StaticFieldLeak")
object CrashHandler {

    var storedCrashes: JSONArray = JSONArray()
    /**
     * Set this before any crash happens. While it is null, handleUncaughtException saves nothing,
     * and buildCrashReport skips the dist lookup and the session details.
     */
    var appContext: Context? = null
    /**
     * Maps a package name to the string read from its BuildConfig class. Each package is read at
     * most once, the map is kept across reports, and the whole map is attached to every report's
     * extras.
     */
    var packageUuids = HashMap<String, String>()

    /**
     * Holds the last session built by buildCrashReport; a report built while appContext is null
     * reuses whatever an earlier call stored here.
     */
    var sessionInfo: SessionInfo? = null

    val lock: ReentrantLock = ReentrantLock()

    /**
     * Catches any exception thrown by a coroutine in coroutineScope and only logs its message, so
     * such failures do not reach the thread's uncaught handler.
     */
    val exceptionHandler =
        CoroutineExceptionHandler { _, exception ->
            Logger.log(exception.message)
        }

    val coroutineScope = CoroutineScope(Dispatchers.Default + exceptionHandler)

    /**
     * Used as the body of the default uncaught handler; handler is the one that was installed
     * before, and it may be null.
     */
    @JvmStatic
    fun handleUncaughtException(
        handler: Thread.UncaughtExceptionHandler?, thread: Thread,
        e: Throwable
    ) {

        Logger.log(thread.name)

        try {
            // A null report, meaning no frame matched, skips saving and goes straight to the
            // finally block.
            val crashReport = buildCrashReport(e)

            crashReport?.let { crashLog ->
                appContext?.let { ctx ->
                    val crashJson = Logger.toJson(crashLog)

                    val prefs = CrashLogStore.getInstance(ctx)
                    // The stored array is read, the new entry is appended and the whole array is
                    // saved back. If the store or readLogs gives null, neither the log entry nor
                    // the file is written.
                    val tmpStorage: JSONArray? = prefs?.readLogs()
                    tmpStorage?.put(crashJson)
                    Logger.log("SharedPreference After saving JSON Array ${tmpStorage?.length()}")
                    tmpStorage?.let { savableStorage ->
                        CrashLogStore.getInstance(ctx)?.saveLogs(savableStorage)
                        // The report also goes to a file in filesDir, which CrashHandlerWork uploads.
                        val fileName = "crash-${crashLog.eventId}.json"
                        // Naming the file after eventId gives each report its own file;
                        // MODE_PRIVATE replaces any file that already has the same name.
                        ctx.openFileOutput(fileName, Context.MODE_PRIVATE).use { it.write(crashJson.toString().toByteArray()) }
                        CrashHandlerWork.enqueueUpload(ctx.filesDir.path, fileName)
                    }
                }
            }
        } finally {
            // Runs even if building or saving the report throws, so the previous handler still
            // receives every crash.
            handler?.uncaughtException(thread, e)
        }
    }


    /**
     * Returns null when no frame in the chain passes Logger.isClassAvailable. Otherwise it returns
     * a filled report and refreshes sessionInfo as a side effect.
     */
    fun buildCrashReport(exception: Throwable): CrashReport? {
        val exceptionDeque = ArrayDeque<ExceptionItem>()
        val visited = HashSet<Throwable>()
        var currentThrowable: Throwable? = exception
        // visited stops the loop on a cyclic cause chain: for A caused by B caused by A, only A
        // and B are recorded.
        while (currentThrowable != null && visited.add(currentThrowable)) {
            val thread: Thread?
            if (currentThrowable is WrappedException) {
                // A wrapped exception ends the cause chain and is recorded without a thread.
                thread = null
            } else {
                // Every unwrapped item gets the calling thread, which is the crashing thread when
                // this is called from handleUncaughtException.
                thread = Thread.currentThread()
            }
            exceptionDeque.add(Logger.buildException(currentThrowable, thread))
            currentThrowable = if (currentThrowable is WrappedException) null else currentThrowable.cause
        }
        // The list keeps the walk order, so the outermost exception comes first and its deepest
        // cause comes last.
        val exceptionList = ExceptionList(ArrayList(exceptionDeque))
        val message = CrashReport()
        var hasMatchingFrame = false

        exceptionList.apply {
            for (exceptionItem in items) {

                exceptionItem.stackTrace?.frames?.let { frames ->
                    for (index in frames.indices) {

                        val frame = frames[index]
                        val className = frame.moduleName

                        // Only frames that pass this check change the report; the others are left
                        // with no packageName.
                        if (Logger.isClassAvailable(appContext, className)) {
                            Logger.log("Module Name " + frame.moduleName)
                            className?.let { classNameFinalized ->

                                frame.packageName = Logger.packageNameOf(classNameFinalized)
                            }

                            // release comes from the first matching frame only; for example,
                            // package "com.x.app" with BuildConfig string "abc" gives
                            // "com.x.app@abc".
                            if (message.release.isNullOrEmpty()) {

                                message.package_ = frame.packageName
                                message.release =
                                    frame.packageName + "@" + Logger.readStringField(
                                        frame.packageName + ".BuildConfig"
                                    )

                            }

                            frame.packageName?.let {
                                // containsKey limits the BuildConfig read to once per package. An
                                // empty result is not stored, so that package is read again on the
                                // next frame.
                                if (!packageUuids.containsKey(it)) {
                                    val uniqueIdentifier =
                                        Logger.readStringField(frame.packageName + ".BuildConfig")
                                    Logger.log("package " + frame.packageName + uniqueIdentifier)
                                    if (!TextUtils.isEmpty(uniqueIdentifier)) {
                                        uniqueIdentifier.apply {
                                            packageUuids[it] = this
                                        }
                                    }
                                }
                            }

                            // If the lookup throws, dist becomes "" and stays set for the rest of
                            // the report. If applicationInfo or its metaData is null, dist stays
                            // null and the next matching frame tries again with its own package
                            // name.
                            if (message.dist == null) {
                                val packageName = frame.packageName
                                val context = appContext
                                message.dist = try {
                                    try {
                                        val applicationInfo = if (context != null) {
                                            context.packageManager?.getApplicationInfo(
                                                context.packageName,
                                                PackageManager.GET_META_DATA
                                            )
                                        } else {
                                            null
                                        }
                                        applicationInfo?.metaData?.getString(
                                            "io.sentry.uuid.$packageName",
                                            ""
                                        )
                                    } catch (e: PackageManager.NameNotFoundException) {
                                        Logger.log(e.message.toString())
                                        ""
                                    }
                                } catch (e: Exception) {
                                    Logger.log(Logger::class.java.canonicalName + "Exception " + e.message)
                                    ""
                                }
                            }

                            // Any single frame that passes the check is enough for the report to
                            // be returned.
                            hasMatchingFrame = true
                        }
                    }
                }
            }
        }

        if (!hasMatchingFrame) {
            return null
        }

        // The pattern gives local time to the second with a numeric zone offset such as +0000.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        val calendar = System.currentTimeMillis()
        val currentTime: String = simpleDateFormat.format(Timestamp(calendar))


        val privacy = DeviceIdInfo()
        val setting = Settings.Secure.getString(
            appContext?.contentResolver,
            "android_id"
        )
        // Empty, missing and the ignored fixed value all become null, so every report stores
        // either a usable id or nothing.
        privacy.androidId = if (setting.isNullOrEmpty() ||
            setting.lowercase() == "9774d56d682e549c" // This fixed ANDROID_ID value is ignored.
        ) null
        else setting

        val ctx = appContext
        val threadObject = ItemContainer()

        val threads = Thread.getAllStackTraces()

        var globalThreads: ArrayList<ItemEntry>? = null

        if (!threads.isNullOrEmpty()) {

            globalThreads = ArrayList()
            val currentThread: Thread = Thread.currentThread()

            // Adding the calling thread here makes sure one entry is marked current.
            if (!threads.containsKey(currentThread)) {
                threads.put(currentThread, currentThread.stackTrace)
            }

            for (galleryNode in threads) {

                val threadFinalized = galleryNode.key

                val threadEntry = ItemEntry().apply {
                    name = threadFinalized.name
                    priority = threadFinalized.priority
                    id = threadFinalized.id
                    daemon = threadFinalized.isDaemon
                    state = threadFinalized.state.name
                    current = threadFinalized == currentThread
                    // The main thread is found by comparing thread ids with the main Looper's
                    // thread.
                    main = Looper.getMainLooper().thread.id == threadFinalized.id
                }

                globalThreads.add(threadEntry)
            }

        }
        // This stays null when no thread stack traces are returned.
        threadObject.items = globalThreads

        ctx?.let {
            // If getPackageInfo throws NameNotFoundException, these defaults "0.0" and 0 go into
            // AppInfo.
            var versionName: String? = "0.0"
            var versionCode = 0
            try {
                val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                versionName = packageInfo.versionName
                versionCode = packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            val appInfo =
                AppInfo(versionCode.toString(), ctx.packageName, versionName)
            val deviceInfo = CrashDeviceInfo()
            // Subtracting the time since boot from the wall clock gives the boot moment in epoch
            // milliseconds; for example, 1,000,000 minus 400,000 gives "600000".
            deviceInfo.bootTime = (System.currentTimeMillis() - SystemClock.elapsedRealtime()).toString()
            deviceInfo.brand = Build.BRAND

            val iFilter: IntentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Registering a null receiver for the sticky battery broadcast returns the last
            // battery intent. When the intent or the plug extra is missing, the value is not one
            // of the three plug types, so charging is false.
            val state = ctx.registerReceiver(null, iFilter)
            val chargePlug = state?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            val charging =
                chargePlug == BatteryManager.BATTERY_PLUGGED_AC || chargePlug == BatteryManager.BATTERY_PLUGGED_USB || chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS
            deviceInfo.charging = charging

            val connectivityManager =
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var networkType = ""
            // Transports are checked in the order cellular, wifi, ethernet, so a network with both
            // cellular and wifi reports "mobile". Below API 23, or when there is no active
            // network, networkType stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && connectivityManager.getActiveNetwork() != null) {
                val nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())

                if (nc != null) {
                    networkType = when {
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                        else -> "no internet"
                    }
                }
            } else {
                @Suppress("DEPRECATION")
                connectivityManager.activeNetworkInfo?.type
            }

            deviceInfo.networkType = networkType


            // If anything here fails or the service is missing, memInfo is null and the three
            // memory fields are not set.
            var memInfo: ActivityManager.MemoryInfo? = null
            try {
                val activityManager =
                    ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                memInfo = ActivityManager.MemoryInfo()
                if (activityManager != null) {
                    activityManager.getMemoryInfo(memInfo)
                } else {
                    memInfo = null
                }
            } catch (e: Throwable) {
                memInfo = null
            }
            memInfo?.apply {
                deviceInfo.memorySize = totalMem
                deviceInfo.freeMemory = availMem
                deviceInfo.lowMemory = lowMemory
            }

            val guid = Settings.Secure.getString(
                ctx.contentResolver,
                "android_id"
            )
            // This uses the same filtering rule as privacy.androidId above.
            deviceInfo.deviceId = if (guid.isNullOrEmpty() ||
                guid.lowercase() == "9774d56d682e549c" // This fixed ANDROID_ID value is ignored.
            ) null
            else guid
            deviceInfo.language =
                Locale.getDefault().displayLanguage

            deviceInfo.manufacturer = Build.MANUFACTURER
            deviceInfo.model = Build.MODEL
            deviceInfo.modelId = Build.ID
            deviceInfo.deviceName = Settings.Global.getString(
                ctx.contentResolver,
                "device_name"
            );

            // Only the single os.arch value is listed; the list stays empty when that property is
            // missing.
            val archictecture = System.getProperty("os.arch")
            val instructionSetArchitectures = arrayListOf<String>()
            if (archictecture != null) {
                instructionSetArchitectures.add(archictecture)
            }

            val osInfo = OsInfo(
                Build.FINGERPRINT,
                System.getProperty("os.version") ?: "",
                "Android",
                Build.VERSION.SDK_INT.toString()
            )
            val sessionInfo =
                SessionInfo(appInfo, deviceInfo, osInfo)
            // The result is stored on the object, and the session attached below reads that object
            // field.
            this.sessionInfo = sessionInfo
        }

        // This reads the object field, so with a null appContext the report carries the session
        // from an earlier call, or null if there was none.
        message.sessionInfo = sessionInfo
        val extras = Extras()
        extras.packageUuids = packageUuids
        message.extras = extras
        message.exceptions = exceptionList
        message.threads = threadObject
        message.timestamp = currentTime
        message.deviceIdInfo = privacy
        // eventId is the string form of this SessionId, and the same value names the crash file
        // written in handleUncaughtException.
        val sentryId = SessionId(null)

        Logger.log("Release final ${message.release}")
        message.eventId = "$sentryId"
        message.platform = "java"
        // Every report from this path is marked fatal because it comes from an uncaught exception.
        message.level = "fatal"
        val reportMeta = ReportMeta()
        try {
            reportMeta.version = "1.1.12"
            reportMeta.name = "com.payu.crashlogger"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        message.reportMeta = reportMeta
        return message


    }

    /**
     * The current default handler is captured before it is replaced, so each crash is passed on to
     * it after the report is handled.
     */
    fun installDefaultHandler() {
        val uncaughtExceptionHandler =
            Thread.getDefaultUncaughtExceptionHandler()

        Thread.setDefaultUncaughtExceptionHandler { thread, exception ->
            handleUncaughtException(
                uncaughtExceptionHandler,
                thread,
                exception
            )
        }
    }

}
