// Stand-in for socket.io's Emitter (renamed library type): the event-listener interface, whose method the callers name onEvent.
package in.pelravex.mobileriskmanager;

public interface SocketClientInterface {
    interface Listener {
        void onEvent(Object... args);
    }
}
