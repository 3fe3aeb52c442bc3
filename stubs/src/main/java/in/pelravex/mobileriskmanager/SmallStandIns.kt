// Small stand-ins, written from their callers, for library types the utility copies name (Guava, RxJava, Gson, PayU, androidx.window).
package `in`.pelravex.mobileriskmanager

typealias ValueList<T> = java.util.ArrayList<T>
typealias JsonPayload = org.json.JSONObject

/** A class name with an optional value, as ClassDescriptors.describe makes it. */
data class ObjectDescription(val className: String, val value: Any?)

/** A boxed string. */
class StringHolder(private val value: String) {
    override fun toString() = value
    companion object {
        @JvmStatic
        fun unwrap(holder: StringHolder): String = holder.value
    }
}

/** An instance paired with the type it stands for. */
class TypedInstance<T> private constructor(val instance: T, val type: Class<in T>) {
    companion object {
        @JvmStatic
        fun <T> of(instance: T, type: Class<in T>): TypedInstance<T> = TypedInstance(instance, type)
    }
}

/** Subclassed anonymously to capture a type. */
abstract class TypeMarker

/** A source holding one value and handing it to subscribers. */
abstract class ValueSource<T>(val value: T) {
    abstract fun subscribe(emitter: ValueCallback<T>)
}

fun interface ValueCallback<T> {
    fun onValue(value: T)
}

/** The channel a provider came from. */
class ChannelSource(val name: String)

/** PayU's resend-OTP flag of a response. */
data class ResendOtpFlag(val allowed: Boolean)

/** androidx.window's tracker and its decorator. */
interface Tracker

fun interface TrackerTransformer {
    fun transform(tracker: Tracker): Tracker
}
