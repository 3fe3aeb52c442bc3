// Stand-ins for the Firebase KTX names CrashlyticsKt uses: the Firebase entry object (served by firebase-common) and Crashlytics' key-value builder.
package `in`.pelravex.mobileriskmanager

import com.google.firebase.crashlytics.FirebaseCrashlytics

typealias FirebaseEntry = com.google.firebase.Firebase

/** Builds custom keys for one Crashlytics instance. */
class CrashlyticsBuilder(val crashlytics: FirebaseCrashlytics)
