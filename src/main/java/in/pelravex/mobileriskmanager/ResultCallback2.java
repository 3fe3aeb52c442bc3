package in.pelravex.mobileriskmanager;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Cross-process callback; each notifyStatus call can fail with RemoteException when the binder
 * call fails.
 */
public interface ResultCallback2 extends IInterface {
    void notifyStatus(int i) throws RemoteException;
}
