// Stand-in for socket.io's client Socket (renamed library type): carries named JSON events over a loopback TCP line protocol ({"event":..,"data":..} per line).
package in.pelravex.mobileriskmanager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class SocketClient {
    private final String host;
    private final int port;
    private final Map<String, List<SocketClientInterface.Listener>> listeners = new ConcurrentHashMap<>();
    private volatile Socket socket;
    private volatile PrintWriter writer;

    /** url is "scheme://host:port" of the event server. */
    public SocketClient(String url) {
        URI uri = URI.create(url);
        host = uri.getHost();
        port = uri.getPort();
    }

    public SocketClient on(String event, SocketClientInterface.Listener listener) {
        listeners.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>()).add(listener);
        return this;
    }

    public SocketClient off(String event, SocketClientInterface.Listener listener) {
        List<SocketClientInterface.Listener> list = listeners.get(event);
        if (list != null) list.remove(listener);
        return this;
    }

    public boolean connected() { return socket != null && !socket.isClosed(); }

    /** Blocks while connecting, then reads events on its own thread; fires "connect" or "connect_error". */
    public void connect() {
        try {
            Socket s = new Socket(host, port);
            socket = s;
            writer = new PrintWriter(s.getOutputStream(), true);
            Thread reader = new Thread(() -> readLoop(s), "socket-client");
            reader.setDaemon(true);
            reader.start();
            fire("connect");
        } catch (IOException e) {
            fire("connect_error", e);
        }
    }

    /** A disconnect asked for by this side closes quietly; one made by the server fires "disconnect". */
    public void disconnect() {
        // socket.io's client fires "disconnect" here too, with reason "io client disconnect",
        // which this stub never does.
        Socket s = socket;
        socket = null;
        writer = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public SocketClient emit(String event, Object data) {
        // While not connected the event is dropped, while socket.io's client buffers it and sends
        // it once connected.
        PrintWriter w = writer;
        if (w != null) {
            try {
                w.println(new JSONObject().put("event", event).put("data", data).toString());
            } catch (Exception e) {
                fire("connect_error", e);
            }
        }
        return this;
    }

    private void readLoop(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject message = new JSONObject(line);
                fire(message.getString("event"), message.opt("data"));
            }
        } catch (Exception ignored) {
        }
        if (socket == s) {
            socket = null;
            fire("disconnect");
        }
    }

    private void fire(String event, Object... args) {
        List<SocketClientInterface.Listener> list = listeners.get(event);
        if (list == null) return;
        for (SocketClientInterface.Listener listener : list) listener.onEvent(args);
    }
}
