/*
 * Room DAO that runs caller-built SQL, returning ObservedEntity rows once, or as LiveData that
 * re-runs the query whenever that entity's table changes.
 */
package `in`.pelravex.mobileriskmanager

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface ObservedEntityDao {

    @RawQuery(observedEntities = [ObservedEntity::class])
    fun getRows(query: SupportSQLiteQuery): List<ObservedEntity.ObservedEntityRow>

    @RawQuery(observedEntities = [ObservedEntity::class])
    fun observeRows(query: SupportSQLiteQuery): LiveData<List<ObservedEntity.ObservedEntityRow>>
}
