package `in`.pelravex.mobileriskmanager

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Each call that omits the scope builds a new IO scope with its own Job. Migrations default to an
 * empty list.
 */
public fun preferencesDataStore(
    name: String,
    corruptionHandler: CorruptionHandler<Preferences>? = null,
    produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
    scope: CoroutineScope
            = CoroutineScope(Dispatchers.IO + Job())
): PropertyDelegate<Context, DataStoreScope<Preferences>> = PreferenceDataStoreDelegate(
    name,
    corruptionHandler,
    produceMigrations,
    scope
)
