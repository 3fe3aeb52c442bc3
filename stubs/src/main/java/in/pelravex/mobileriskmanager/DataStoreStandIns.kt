// Stand-ins for androidx.datastore types the utility copies name (store, property delegates, preferences, handlers, state); they hand on to datastore 1.1.7.
package `in`.pelravex.mobileriskmanager

import android.content.Context
import java.io.InputStream
import java.io.OutputStream
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.core.Serializer
import androidx.datastore.dataStore
import androidx.datastore.preferences.preferencesDataStore as libraryPreferencesDataStore

typealias DataStoreScope<T> = androidx.datastore.core.DataStore<T>
typealias PropertyDelegate<R, T> = ReadOnlyProperty<R, T>
typealias Preferences = androidx.datastore.preferences.core.Preferences
typealias MutablePreferences = androidx.datastore.preferences.core.MutablePreferences
typealias CorruptionHandler<T> = androidx.datastore.core.handlers.ReplaceFileCorruptionHandler<T>
typealias DataMigration<T> = androidx.datastore.core.DataMigration<T>

/** MutablePreferences.freeze (library-internal) under the short name DataStoreWrapper calls. */
fun MutablePreferences.h() {
    javaClass.getMethod("freeze\$datastore_preferences_core").invoke(this)
}

/** The datastore's state of a store. */
abstract class StoreState<T>

/** `dataStore(...)` delegate over a [StreamSerializer]. */
class DataStoreDelegate<T>(
    fileName: String,
    serializer: StreamSerializer<T>,
    corruptionHandler: CorruptionHandler<T>?,
    produceMigrations: (Context) -> List<DataMigration<T>>,
    scope: CoroutineScope
) : PropertyDelegate<Context, DataStoreScope<T>> by dataStore(
    fileName,
    object : Serializer<T> {
        override val defaultValue: T get() = serializer.createDefault()
        override suspend fun readFrom(input: InputStream): T = serializer.readFrom(input)
        override suspend fun writeTo(t: T, output: OutputStream) = serializer.writeTo(t, output)
    },
    corruptionHandler,
    produceMigrations,
    scope
)

/** `preferencesDataStore(...)` delegate. */
class PreferenceDataStoreDelegate(
    name: String,
    corruptionHandler: CorruptionHandler<Preferences>?,
    produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    scope: CoroutineScope
) : PropertyDelegate<Context, DataStoreScope<Preferences>> by libraryPreferencesDataStore(
    name, corruptionHandler, produceMigrations, scope
)
