package `in`.pelravex.mobileriskmanager

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** The Firebase Crashlytics instance. */
val FirebaseEntry.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

/**
 * Runs [init] on a [CrashlyticsBuilder] bound to this Crashlytics instance.
 */
@Deprecated(
    "Migrate to use the KTX API from the main module: https://firebase.google.com/docs/android/kotlin-migration.",
    ReplaceWith("")
)
/**
 * A new builder wraps this instance on every call, and init runs on it before this returns.
 */
fun FirebaseCrashlytics.configureCrashlytics(init: CrashlyticsBuilder.() -> Unit) {
    CrashlyticsBuilder(this).init()
}
