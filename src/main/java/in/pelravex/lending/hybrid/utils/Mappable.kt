/*
 * Lets each reply type decide how it becomes a DataResult.
 */
package `in`.pelravex.lending.hybrid.utils

import `in`.pelravex.lending.hybrid.api.DataResult

/**
 * A server reply that can turn itself into a DataResult.
 */
interface Mappable<T> {
    fun mapToResult(): DataResult<T>
}
