/*
 * Builds a LiveData of DataResult that mirrors a local source and starts a network refresh as soon
 * as an instance is constructed. Subclasses supply the call, the save step and the local load.
 * After a successful call, the data is saved and a newly loaded local source replaces the old one.
 * After a failure, the old source is re-attached, so each of its emissions then becomes a failure
 * carrying the call's error.
 */
package `in`.pelravex.lending.hybrid.api

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import `in`.pelravex.lending.hybrid.models.BaseResponse
import `in`.pelravex.lending.hybrid.utils.getResult
import `in`.pelravex.lending.hybrid.utils.loading
import retrofit2.Call
import androidx.annotation.WorkerThread
import androidx.annotation.MainThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves data from the local source, refreshes it from the network and
 * reloads the local source after a successful call.
 */
@Keep @Suppress("unused")
abstract class FetchDataHelper<T, R : Any> {
    /**
     * This is the single output returned by getAsLiveData; fetchFromNetwork swaps its sources.
     */
    private val result = MediatorLiveData<DataResult<T>>()

    private var shouldRefresh = true

    init {
        loading(result, true)

        val dbSource = this.loadFromDb()
        // Null emissions are skipped, leaving the previous value in place.
        result.addSource(dbSource) { data ->
            if (data != null) {
                result.value = DataResult.success(data)
            }
        }
        fetchFromNetwork(dbSource)
    }

    @MainThread
    protected abstract fun createCall(): Call<BaseResponse<R>>

    @WorkerThread
    protected abstract fun saveCallResult(data : R)

    @MainThread
    protected abstract fun loadFromDb() : LiveData<T>

    /**
     * Runs in GlobalScope off the main thread, so saveCallResult does not block the UI. Source
     * swaps move to Dispatchers.Main because MediatorLiveData's addSource and removeSource must
     * run on the main thread.
     */
    private fun fetchFromNetwork(dbSource: LiveData<T>): Job = GlobalScope.launch {
            val response = createCall().getResult()
            if(response is DataResult.Success) {
                saveCallResult(response.data)
                withContext(Dispatchers.Main) {
                    result.removeSource(dbSource)
                    result.addSource(loadFromDb()) { data ->
                        if (data != null) {
                            result.postValue(DataResult.success(data))
                        }
                    }
                }
            } else if(response is DataResult.Failure) {
                withContext(Dispatchers.Main) {
                    result.removeSource(dbSource)
                    result.addSource(dbSource) {
                        result.value = DataResult.failure(response.error)
                    }
                }
            } else if(response is DataResult.Progress) {
                // nothing to do while in progress
            }
        }

    fun getAsLiveData() : LiveData<DataResult<T>> {
        return result
    }
}
