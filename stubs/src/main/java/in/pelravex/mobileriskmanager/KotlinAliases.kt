// Stand-ins for renamed library types used only from Kotlin: each name is the served type itself.
package `in`.pelravex.mobileriskmanager

/** androidx.annotation.MainThread */
typealias SyncTask = androidx.annotation.MainThread

/** androidx.annotation.WorkerThread */
typealias Background = androidx.annotation.WorkerThread

/** kotlinx.parcelize.Parcelize */
typealias Parcelize = kotlinx.parcelize.Parcelize

/** kotlin.random.Random */
typealias RandomGenerator = kotlin.random.Random
