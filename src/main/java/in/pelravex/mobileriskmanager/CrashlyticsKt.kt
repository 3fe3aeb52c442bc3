package `in`.pelravex.mobileriskmanager

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.KeyValueBuilder

/** The Firebase Crashlytics instance. */
val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

/**
 * Runs [init] on a [KeyValueBuilder] bound to this Crashlytics instance.
 */
@Deprecated(
    "Migrate to use the KTX API from the main module: https://firebase.google.com/docs/android/kotlin-migration.",
    ReplaceWith("")
)
/**
 * A new builder wraps this instance on every call, and init runs on it before this returns.
 */
fun FirebaseCrashlytics.configureCrashlytics(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder(this).init()
}
