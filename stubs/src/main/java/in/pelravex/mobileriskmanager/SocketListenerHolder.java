// Stand-in for the socket-verification listener singleton (renamed library type): the listener that receives the verification's outcome.
package in.pelravex.mobileriskmanager;

import com.payu.socketverification.interfaces.PayUSocketEventListener;

public enum SocketListenerHolder {
    SINGLETON;

    public PayUSocketEventListener listener;
}
