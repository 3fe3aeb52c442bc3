/*
 * Wraps a flow so that each upstream value first checks the collecting coroutine's job. Once that
 * job is cancelled, emit throws CancellationException instead of passing the value downstream,
 * even when the upstream never checks.
 */
package `in`.pelravex.mobileriskmanager

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CancellableFlowAdapter<T>(private val upstream: Flow<T>) : CancellableFlow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(CancellableCollector(collector))
    }

    private class CancellableCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            currentCoroutineContext().ensureActive()
            downstream.emit(value)
        }
    }
}
