// Stand-in for socket.io's event thread (renamed library type): runs socket work in order on one background thread.
package in.pelravex.mobileriskmanager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketEventThread {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "socket-events");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
