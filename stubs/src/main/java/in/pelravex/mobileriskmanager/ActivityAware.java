// Stand-in for Flutter's ActivityAware (io.flutter.embedding.engine.plugins.activity): a plug-in told of the host activity.
package in.pelravex.mobileriskmanager;

public interface ActivityAware {

  void onAttachedToActivity(ActivityPluginBinding binding);

  void onDetachedFromActivityForConfigChanges();

  void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

  void onDetachedFromActivity();
}
