// Stand-in for Flutter's PluginRegistry (io.flutter.plugin.common): activity-result listener and the old Registrar.
package in.pelravex.mobileriskmanager;

import android.app.Activity;
import android.content.Intent;

public interface PluginRegistry {

  interface ActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
  }

  interface Registrar {
    Activity activity();

    BinaryMessenger messenger();

    void addActivityResultListener(ActivityResultListener listener);
  }
}
