// Stand-in for Flutter's FlutterFragmentActivity: the host activity, owning a FlutterEngine and handing it activity results.
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {

  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Unlike Flutter's activity, this never calls a configureFlutterEngine hook on the new engine.
    flutterEngine = new FlutterEngine(this);
    flutterEngine.attachToActivity(this);
  }

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    flutterEngine.onActivityResult(requestCode, resultCode, data);
  }
}
