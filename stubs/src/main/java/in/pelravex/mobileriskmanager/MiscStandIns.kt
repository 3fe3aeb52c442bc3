// Small stand-ins written from their callers for library types of firebase-sessions, Chucker, fragment-argument delegates and Play services that the utility copies name.
package `in`.pelravex.mobileriskmanager

import android.content.Context
import androidx.fragment.app.Fragment

/** firebase-sessions: where logs go, and the app's Android facts. */
enum class LogEnvironment { LOG_ENVIRONMENT_UNKNOWN, LOG_ENVIRONMENT_AUTOPUSH, LOG_ENVIRONMENT_STAGING, LOG_ENVIRONMENT_PROD }

data class AndroidAppInfo(val packageName: String, val versionName: String)

/** Chucker's retention period of collected transactions. */
class RetentionManager {
    enum class Period { ONE_HOUR, ONE_DAY, ONE_WEEK, FOREVER }
}

/** Base of property delegates reading a fragment's arguments under [key] (the property name when null). */
abstract class FragmentArgsBase<T : Any>(protected val fragment: Fragment, protected val key: String?)

/** Storage a StateHolder may keep its state in. */
interface StateStorage<T>

/** Play services: a client handle made for a context, by the context's factory. */
class ClientHandle(val context: Context)

class ClientFactory private constructor(private val context: Context) {
    fun createClient(): ClientHandle = ClientHandle(context)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): ClientFactory = ClientFactory(context.applicationContext)
    }
}

/** Play services' optional API feature: a name and a version. */
class ApiFeature(name: String, version: Long) : com.google.android.gms.common.Feature(name, version)
