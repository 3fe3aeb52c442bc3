/*
 * Plain classes that together form a crash report tree, in which the report holds session,
 * exception, thread and metadata parts. Logger.toJson turns a report into JSON with Gson. Without
 * serialized-name annotations, Gson uses each property's own name as its key, so renaming a
 * property changes the stored JSON.
 */
package `in`.pelravex.mobileriskmanager

/**
 * Crash report built by CrashHandler and kept, as JSON, in CrashLogStore.
 */
class CrashReport {
    var package_: String? = null
    var release: String? = null
    var dist: String? = null
    var sessionInfo: SessionInfo? = null
    var extras: Extras? = null
    var exceptions: ExceptionList? = null
    var threads: ItemContainer? = null
    var timestamp: String? = null
    var deviceIdInfo: DeviceIdInfo? = null
    var eventId: String? = null
    var platform: String? = null
    var level: String? = null
    var reportMeta: ReportMeta? = null
}

/** App, device and OS of the crashing process. */
class SessionInfo(val app: AppInfo, val device: CrashDeviceInfo, val os: OsInfo)

class AppInfo(val versionCode: String, val packageName: String, val versionName: String?)

class OsInfo(val build: String, val kernelVersion: String, val name: String, val version: String)

class DeviceIdInfo {
    var androidId: String? = null
}

/** One thread alive when the report was built. */
class ItemEntry {
    var name: String? = null
    var priority: Int = 0
    var id: Long = 0
    var daemon: Boolean = false
    var state: String? = null
    var current: Boolean = false
    var main: Boolean = false
}

class Extras {
    var packageUuids: Map<String, String>? = null
}

/** Random event id, 32 hex digits, unless one is given. */
class SessionId(private val value: String?) {
    /**
     * When no value is given, a random UUID with its four dashes removed leaves 32 hex digits.
     */
    private val id = value ?: java.util.UUID.randomUUID().toString().replace("-", "")

    override fun toString(): String = id
}

class ReportMeta {
    var version: String? = null
    var name: String? = null
}

/** One throwable of the cause chain with its stack. */
class ExceptionItem(val type: String?, val value: String?, val threadId: Long?, val stackTrace: StackTrace?)

class StackTrace(val frames: List<StackFrame>)

/**
 * Logger.buildException fills moduleName with the frame's class name; packageName is set
 * separately after construction.
 */
class StackFrame(val moduleName: String?, val function: String?, val lineNumber: Int) {
    var packageName: String? = null
}

/**
 * items is a mutable ArrayList, so entries can be added after the list is built.
 */
class ExceptionList(val items: ArrayList<ExceptionItem>)

/** A throwable that ends the cause chain of a report. */
class WrappedException(cause: Throwable?) : Throwable(cause)
