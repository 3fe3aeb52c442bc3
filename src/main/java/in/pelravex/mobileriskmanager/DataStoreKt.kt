/*
 * Returns a read-only Context property delegate that supplies a DataStore, passing every argument
 * on to DataStoreDelegate. By default no migrations run, and work goes on an IO scope whose
 * SupervisorJob keeps one failed child from cancelling the rest.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.properties.ReadOnlyProperty

fun <T> createDataStore(
    fileName: String,
    serializer: StreamSerializer<T>,
    corruptionHandler: ReplaceFileCorruptionHandler<T>? = null,
    produceMigrations: (Context) -> List<DataMigration<T>> = { listOf() },
    scope: CoroutineScope =
        CoroutineScope(Dispatchers.IO + SupervisorJob())
): ReadOnlyProperty<Context, DataStore<T>> {
    return DataStoreDelegate(fileName, serializer, corruptionHandler, produceMigrations, scope)
}
