/*
 * Callers of notifyStatus must catch RemoteException. As an IInterface, it also provides asBinder
 * for crossing processes.
 */
package in.pelravex.mobileriskmanager;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Cross-process callback; each notifyStatus call can fail with RemoteException when the binder
 * call fails.
 */
public interface StatusCallback extends IInterface {
    void notifyStatus(int status) throws RemoteException;
}
