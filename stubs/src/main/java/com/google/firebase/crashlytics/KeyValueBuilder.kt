// Stand-in for firebase-crashlytics' KeyValueBuilder (the artifact is not on the reachable registries): builds custom keys for one Crashlytics instance.
package com.google.firebase.crashlytics

/**
 * Has no key() setters here, unlike Crashlytics' KeyValueBuilder, which sets custom keys through
 * them.
 */
class KeyValueBuilder(val crashlytics: FirebaseCrashlytics)
