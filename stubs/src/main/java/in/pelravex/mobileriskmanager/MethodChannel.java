// Stand-in for Flutter's MethodChannel (io.flutter.plugin.common): method calls over a BinaryMessenger.
package in.pelravex.mobileriskmanager;

import java.util.Arrays;
import java.util.List;

/** A call travels as the list [method, arguments]; a handler's answer is the reply. */
public class MethodChannel {

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  /**
   * Only success here; Flutter's Result also declares error and notImplemented.
   */
  public interface Result {
    void success(Object result);
  }

  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
      List<?> call = (List<?>) message;
      handler.onMethodCall(new MethodCall((String) call.get(0), call.get(1)), reply::reply);
    });
  }

  public void invokeMethod(String method, Object arguments) {
    messenger.send(name, Arrays.asList(method, arguments), null);
  }
}
