// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine): holds the plug-ins, the messenger and the host activity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import in.pelravex.mobileriskmanager.ActivityAware;
import in.pelravex.mobileriskmanager.ActivityPluginBinding;
import in.pelravex.mobileriskmanager.BinaryMessenger;
import in.pelravex.mobileriskmanager.FlutterPlugin;
import in.pelravex.mobileriskmanager.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * No Dart runs here: {@link #getDartMessenger()} is the Dart end of the messenger, for the host
 * example and tests to send what Dart would send and to receive what plug-ins send to Dart.
 */
public class FlutterEngine implements ActivityPluginBinding {

  private final Context context;
  private final BinaryMessenger messenger = new BinaryMessenger();
  private final List<FlutterPlugin> plugins = new ArrayList<>();
  private final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
  private Activity activity;

  public FlutterEngine(Context context) {
    this.context = context.getApplicationContext();
  }

  public BinaryMessenger getDartMessenger() {
    return messenger.peer();
  }

  /** Attaches the plug-in to this engine, and to the host activity if there is one. */
  public void add(FlutterPlugin plugin) {
    // A second plug-in of an already added class is added and attached again, while Flutter's
    // registry skips it.
    plugins.add(plugin);
    plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, messenger));
    if (activity != null && plugin instanceof ActivityAware) {
      ((ActivityAware) plugin).onAttachedToActivity(this);
    }
  }

  public void attachToActivity(Activity activity) {
    // An earlier activity is replaced without detaching plug-ins from it, unlike Flutter's engine.
    this.activity = activity;
    for (FlutterPlugin plugin : plugins) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(this);
      }
    }
  }

  /** Every listener hears every result, as in Flutter; true if one of them handled it. */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean handled = false;
    for (PluginRegistry.ActivityResultListener listener : new ArrayList<>(resultListeners)) {
      handled |= listener.onActivityResult(requestCode, resultCode, data);
    }
    return handled;
  }

  @Override
  public Activity getActivity() {
    return activity;
  }

  @Override
  public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
    resultListeners.add(listener);
  }
}
