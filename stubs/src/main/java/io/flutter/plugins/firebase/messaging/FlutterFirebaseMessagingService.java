// Stand-in for the firebase_messaging Flutter plug-in's service: keeps the messages and tokens it is given for the Dart side.
package io.flutter.plugins.firebase.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public class FlutterFirebaseMessagingService extends FirebaseMessagingService {

  private static final List<RemoteMessage> messages = new ArrayList<>();
  private static final List<String> tokens = new ArrayList<>();

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    messages.add(remoteMessage);
  }

  @Override
  public void onNewToken(String token) {
    tokens.add(token);
  }

  /** Messages received so far, oldest first. */
  public static List<RemoteMessage> receivedMessages() {
    return messages;
  }

  /** Tokens received so far, oldest first. */
  public static List<String> receivedTokens() {
    return tokens;
  }
}
