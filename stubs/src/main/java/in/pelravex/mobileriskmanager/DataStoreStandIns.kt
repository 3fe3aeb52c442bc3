// Stand-ins for androidx.datastore parts the utility copies name that datastore 1.1.7 keeps internal (freeze, the store's state) and the `dataStore(...)` delegate over a StreamSerializer; they hand on to datastore 1.1.7.
package `in`.pelravex.mobileriskmanager

import android.content.Context
import java.io.InputStream
import java.io.OutputStream
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStore
import androidx.datastore.preferences.core.MutablePreferences

/** MutablePreferences.freeze (library-internal), which DataStoreWrapper calls. */
fun MutablePreferences.freeze() {
    javaClass.getMethod("freeze\$datastore_preferences_core").invoke(this)
}

/** The datastore's state of a store. */
abstract class StoreState<T>

/** `dataStore(...)` delegate over a [StreamSerializer]. */
class DataStoreDelegate<T>(
    fileName: String,
    serializer: StreamSerializer<T>,
    corruptionHandler: ReplaceFileCorruptionHandler<T>?,
    produceMigrations: (Context) -> List<DataMigration<T>>,
    scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<T>> by dataStore(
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
