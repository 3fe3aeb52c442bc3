// Stand-in for the socket-verification disconnect task (renamed library type): disconnects the given socket.
package in.pelravex.mobileriskmanager;

public class SocketDisconnectTask implements Runnable {
    private final SocketClient socket;

    public SocketDisconnectTask(SocketClient socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        if (socket != null) socket.disconnect();
    }
}
