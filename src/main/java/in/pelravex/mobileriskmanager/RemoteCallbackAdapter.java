/*
 * Adapter whose invoke casts its arguments to a service client and a TaskCompletion, then calls
 * the remote service's execute with request options built from two nulls and a ResultCallback
 * tying the stored callback to that completion.
 */
package in.pelravex.mobileriskmanager;

import android.os.RemoteException;

public final class RemoteCallbackAdapter implements RemoteInvoker {
    public final RemoteApi callback;

    @Override
    public final void invoke(Object client, Object taskSource) throws RemoteException {
        RemoteApi callbackRef = callback;
        // Either cast throws ClassCastException if the caller passes an object of another type.
        RemoteClient remoteClient = (RemoteServiceClient) client;
        TaskCompletion completion = (TaskCompletion) taskSource;

        ((RemoteService) remoteClient.getService()).execute(new RequestOptions(null, null), new ResultCallback(callbackRef, completion));
    }

    public RemoteCallbackAdapter(RemoteApi callback) {
        this.callback = callback;
    }
}
