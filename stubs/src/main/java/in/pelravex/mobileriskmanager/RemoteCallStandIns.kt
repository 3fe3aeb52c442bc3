// Stand-ins for Play services' remote-call plumbing RemoteCallbackAdapter names (invoker, client, service, request options, task completion, result callback).
package `in`.pelravex.mobileriskmanager

import android.os.IInterface
import android.os.RemoteException
import com.google.android.gms.tasks.TaskCompletionSource

/** Runs a remote call on a client, completing a task. */
fun interface RemoteInvoker {
    @Throws(RemoteException::class)
    fun invoke(client: Any, taskSource: Any)
}

/** The API whose call is made remotely. */
interface RemoteApi

/** A client bound to a remote service. */
interface RemoteClient {
    fun getService(): IInterface
}

interface RemoteServiceClient : RemoteClient

/** The remote service: runs a request and answers on the callback. */
interface RemoteService : IInterface {
    @Throws(RemoteException::class)
    fun execute(options: RequestOptions, callback: ResultCallback<*>)
}

/** Options of a remote request. */
class RequestOptions(val accountName: String?, val packageName: String?)

/** Completes a task with the result of a remote call. */
class TaskCompletion<T> : TaskCompletionSource<T>()

/** Receives results: hands each to its task completion, when it has one. */
open class ResultCallback<T>(val api: RemoteApi?, private val completion: TaskCompletion<T>?) {
    open fun accept(value: T) {
        completion?.setResult(value)
    }
}
