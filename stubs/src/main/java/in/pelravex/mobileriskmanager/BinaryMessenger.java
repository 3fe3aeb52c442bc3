// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common): one end of an in-process link to the Dart side.
package in.pelravex.mobileriskmanager;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Each messenger has a peer: {@link #send} delivers to the handler the peer set for the channel.
 * The platform side (plug-ins) gets one end, the Dart side (host example, tests) the other.
 * Messages cross as bytes (a marshalled Parcel), so the two sides share no objects.
 */
public class BinaryMessenger {

  public interface MessageHandler {
    void onMessage(Object message, Reply reply);
  }

  public interface Reply {
    void reply(Object reply);
  }

  private final Map<String, MessageHandler> handlers = new HashMap<>();
  private final BinaryMessenger peer;

  public BinaryMessenger() {
    peer = new BinaryMessenger(this);
  }

  private BinaryMessenger(BinaryMessenger peer) {
    this.peer = peer;
  }

  public BinaryMessenger peer() {
    return peer;
  }

  public void setMessageHandler(String channel, MessageHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  /** Sends to the peer's handler; with no handler there, the reply is null (as for Flutter). */
  public void send(String channel, Object message, Reply callback) {
    // Messages here are any Parcel-writable objects, copied through a Parcel, while Flutter's
    // BinaryMessenger sends ByteBuffer messages to BinaryMessageHandler and BinaryReply callbacks.
    MessageHandler handler = peer.handlers.get(channel);
    Reply reply = callback == null ? r -> { } : r -> callback.reply(transfer(r));
    if (handler == null) {
      reply.reply(null);
    } else {
      handler.onMessage(transfer(message), reply);
    }
  }

  private static Object transfer(Object value) {
    Parcel out = Parcel.obtain();
    out.writeValue(value);
    byte[] bytes = out.marshall();
    out.recycle();
    Parcel in = Parcel.obtain();
    in.unmarshall(bytes, 0, bytes.length);
    in.setDataPosition(0);
    Object copy = in.readValue(BinaryMessenger.class.getClassLoader());
    in.recycle();
    return copy;
  }
}
