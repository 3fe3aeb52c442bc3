// Stand-in for Flutter's FlutterLifecycleAdapter (io.flutter.embedding.engine.plugins.lifecycle): the host activity's Lifecycle.
package in.pelravex.mobileriskmanager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class FlutterLifecycleAdapter {

  private FlutterLifecycleAdapter() {}

  public static Lifecycle getActivityLifecycle(ActivityPluginBinding binding) {
    // Casts the activity; Flutter reads the binding's lifecycle reference instead.
    return ((LifecycleOwner) binding.getActivity()).getLifecycle();
  }
}
