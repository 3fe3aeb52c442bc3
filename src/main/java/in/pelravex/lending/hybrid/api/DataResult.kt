/*
 * Models a data request's outcome as a success holding non-null data, a failure holding a
 * Throwable, or a loading flag, with one companion factory per case.
 */
package `in`.pelravex.lending.hybrid.api

import androidx.annotation.Keep

@Keep @Suppress("unused")
sealed class DataResult<out T> {
    companion object {
        fun <T : Any> success(data: T): DataResult<T> =
                Success(data)

        fun <T> failure(error: Throwable): DataResult<T> =
                Failure(error)

        fun <T> loading(loading: Boolean): DataResult<T> =
                Progress(loading)
    }

    /**
     * Only this case bounds T to Any, so its data cannot be null.
     */
    data class Success<out T : Any>(val data: T) : DataResult<T>()

    data class Failure<out T>(val error: Throwable) : DataResult<T>()

    data class Progress<out T>(val loading: Boolean) : DataResult<T>()
}
