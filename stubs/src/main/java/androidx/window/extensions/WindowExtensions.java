// Stand-in for androidx.window.extensions.WindowExtensions: the device's extension API level and its activity-embedding component.
package androidx.window.extensions;

import androidx.window.extensions.embedding.ActivityEmbeddingComponent;

/**
 * Declares no getWindowLayoutComponent, which the real WindowExtensions interface also has.
 */
public interface WindowExtensions {
    int getVendorApiLevel();

    ActivityEmbeddingComponent getActivityEmbeddingComponent();
}
