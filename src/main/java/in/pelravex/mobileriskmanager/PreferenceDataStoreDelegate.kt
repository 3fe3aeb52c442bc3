/*
 * Forwards to the androidx preferencesDataStore property delegate and passes every argument
 * through unchanged. The one difference is that scope defaults to a new coroutine scope on the IO
 * dispatcher with its own Job. The returned delegate is read from a Context to obtain a
 * Preferences DataStore stored under name. Migrations are built from that same Context.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.properties.ReadOnlyProperty

public fun preferencesDataStore(
    name: String,
    corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
    produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
    scope: CoroutineScope
            = CoroutineScope(Dispatchers.IO + Job())
): ReadOnlyProperty<Context, DataStore<Preferences>> = androidx.datastore.preferences.preferencesDataStore(
    name,
    corruptionHandler,
    produceMigrations,
    scope
)
