// Stand-in for socket.io's event thread under its second name (renamed library type): hands the work to SocketEventThread.
package in.pelravex.mobileriskmanager;

public class SocketEventLoop {
    /**
     * Always queues the task, while socket.io's EventThread.exec runs it at once when called on
     * the event thread.
     */
    public static void exec(Runnable task) {
        SocketEventThread.execute(task);
    }
}
