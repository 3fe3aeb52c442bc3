// Stand-in for kotlinx.coroutines' CancellableFlow (internal in kotlinx.coroutines) that the utility copies name.
package `in`.pelravex.mobileriskmanager

import kotlinx.coroutines.flow.Flow

/** kotlinx's CancellableFlow marker: a flow that checks for cancellation on each emission. */
interface CancellableFlow<T> : Flow<T>
