package `in`.pelravex.mobileriskmanager

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Default arguments are evaluated per call, so each call without a scope gets its own scope and
 * job. By default no migrations run.
 */
fun <T> createDataStore(
    fileName: String,
    serializer: StreamSerializer<T>,
    corruptionHandler: CorruptionHandler<T>? = null,
    produceMigrations: (Context) -> List<DataMigration<T>> = { listOf() },
    scope: CoroutineScope =
        CoroutineScope(Dispatchers.IO + SupervisorJob())
): PropertyDelegate<Context, DataStoreScope<T>> {
    return DataStoreDelegate(fileName, serializer, corruptionHandler, produceMigrations, scope)
}
