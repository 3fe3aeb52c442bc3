package `in`.pelravex.mobileriskmanager

import androidx.lifecycle.LiveData

/**
 * observedEntities names the entity these runtime-built queries read.
 */
@DataAccessObject
interface ObservedEntityDao {

    @ObservedRawQuery(observedEntities = [ObservedEntity::class])
    fun getRows(query: SqlQuery): List<ObservedEntity.ObservedEntityRow>

    @ObservedRawQuery(observedEntities = [ObservedEntity::class])
    fun observeRows(query: SqlQuery): LiveData<List<ObservedEntity.ObservedEntityRow>>
}
