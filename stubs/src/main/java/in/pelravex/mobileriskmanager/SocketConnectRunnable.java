// Stand-in for the socket-verification connect task (renamed library type): connects the given socket.
package in.pelravex.mobileriskmanager;

public class SocketConnectRunnable implements Runnable {
    private final SocketClient socket;

    public SocketConnectRunnable(SocketClient socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        if (socket != null) socket.connect();
    }
}
