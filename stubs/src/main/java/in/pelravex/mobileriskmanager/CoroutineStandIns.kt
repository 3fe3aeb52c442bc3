// Stand-ins for the coroutine helpers the utility copies name (scope factory, dispatchers, supervisor job, cancellable flow); they hand on to kotlinx.coroutines.
package `in`.pelravex.mobileriskmanager

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow

object CoroutineScopeFactory {
    fun create(context: CoroutineContext = Dispatchers.Default): CoroutineScope = CoroutineScope(context)
}

object CoroutineDispatchers {
    val io: CoroutineDispatcher get() = Dispatchers.IO
}

object DispatcherProviders {
    val IO: CoroutineDispatcher get() = Dispatchers.IO
}

object AppDispatchers {
    fun responseDispatcher(): CoroutineDispatcher = Dispatchers.IO
}

object SupervisorJobFactory {
    fun create(): Job = SupervisorJob()
}

/** kotlinx's CancellableFlow marker: a flow that checks for cancellation on each emission. */
interface CancellableFlow<T> : Flow<T>
