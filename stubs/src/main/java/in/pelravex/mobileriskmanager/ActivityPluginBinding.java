// Stand-in for Flutter's ActivityPluginBinding (io.flutter.embedding.engine.plugins.activity): the host activity as plug-ins see it.
package in.pelravex.mobileriskmanager;

import android.app.Activity;

/**
 * Declares only these two methods, while Flutter's binding also removes result listeners and adds
 * permission-result and new-intent listeners.
 */
public interface ActivityPluginBinding {

  Activity getActivity();

  void addActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
