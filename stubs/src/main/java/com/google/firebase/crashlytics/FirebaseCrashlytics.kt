// Stand-in for firebase-crashlytics' FirebaseCrashlytics (the artifact is not on the reachable registries): the one instance the app gets.
package com.google.firebase.crashlytics

/**
 * Has no methods here, unlike Crashlytics' FirebaseCrashlytics, which records logs, exceptions and
 * custom keys.
 */
class FirebaseCrashlytics private constructor() {
    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
