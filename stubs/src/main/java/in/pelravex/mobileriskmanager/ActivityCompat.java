// Stand-in for androidx.core.app.ActivityCompat under the name the lending plug-in uses; hands on to the served one.
package in.pelravex.mobileriskmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityCompat {

  private ActivityCompat() {}

  public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
    androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
  }
}
