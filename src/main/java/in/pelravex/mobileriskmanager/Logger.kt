/*
 * Stateless helpers used while building crash reports; debug output stays off because DBG is
 * false.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Helpers of the crash report builder (CrashHandler): debug log, JSON form and class lookups.
 */
object Logger {

    private const val TAG = "CrashLogger"
    private const val DBG = false

    /** The same logger, for callers that take it as an instance. */
    @JvmStatic
    val instance: Logger get() = this

    @JvmStatic
    fun log(message: String?) {
        if (DBG) Log.d(TAG, message ?: "")
    }

    @JvmStatic
    fun toJson(report: CrashReport): Any = JSONObject(Gson().toJson(report))

    @JvmStatic
    fun buildException(throwable: Throwable?, thread: Thread?): ExceptionItem {
        // With a null throwable, the frames and the stack trace are null, and so are the item's
        // type and message.
        val frames = throwable?.stackTrace?.map { StackFrame(it.className, it.methodName, it.lineNumber) }
        return ExceptionItem(throwable?.javaClass?.name, throwable?.message, thread?.id, frames?.let { StackTrace(it) })
    }

    /** Whether the class can be loaded by the app's class loader. */
    @JvmStatic
    fun isClassAvailable(context: Context?, className: String?): Boolean {
        if (context == null || className == null) return false
        return try {
            // Passing false loads the class without running its static initializers.
            Class.forName(className, false, context.classLoader)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * Returns the text before the last dot, or null for a name with no dot: "a.b.C" gives "a.b",
     * and "C" gives null.
     */
    @JvmStatic
    fun packageNameOf(className: String): String? =
        className.substringBeforeLast('.', "").ifEmpty { null }

    /** VERSION_NAME of the given BuildConfig class, or "" when it cannot be read. */
    @JvmStatic
    fun readStringField(className: String): String = try {
        // Reads a public static field by reflection; a missing class or field, a non-string value
        // or null all give "".
        Class.forName(className).getField("VERSION_NAME").get(null) as? String ?: ""
    } catch (e: Exception) {
        ""
    }
}
