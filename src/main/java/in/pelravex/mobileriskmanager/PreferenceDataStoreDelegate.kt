package `in`.pelravex.mobileriskmanager

import android.content.Context

/**
 * Each call that omits the scope builds a new IO scope with its own Job. Migrations default to an
 * empty list.
 */
public fun preferencesDataStore(
    name: String,
    corruptionHandler: CorruptionHandler<Preferences>? = null,
    produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
    scope: CoroutineScope
            = CoroutineScope(DispatcherProviders.IO + Job())
): PropertyDelegate<Context, DataStore<Preferences>> = PreferenceDataStoreDelegate(
    name,
    corruptionHandler,
    produceMigrations,
    scope
)
