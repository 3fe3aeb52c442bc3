package `in`.pelravex.mobileriskmanager

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

/**
 * Passes data straight through; only updateData adds a step.
 */
class DataStoreWrapper(private val delegate: DataStore<Preferences>) : DataStore<Preferences> {

    override val data: Flow<Preferences>
        get() = delegate.data

    /**
     * Every transformed value is cast to MutablePreferences, so transform must return a mutable
     * instance.
     */
    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences {
        return delegate.updateData {
            // The transformed value is handed back only after the mutable form has been finalized.
            transform(it).apply { (this as MutablePreferences).freeze() }
        }
    }
}
