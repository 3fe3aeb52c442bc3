// Stand-in for the device's androidx.window.extensions provider (the OEM library is not on the reachable registries, and a device without one has no provider): getWindowExtensions throws as on such a device.
package androidx.window.extensions;

public final class WindowExtensionsProvider {
    private WindowExtensionsProvider() {
    }

    public static WindowExtensions getWindowExtensions() {
        throw new UnsupportedOperationException("No window extensions on this device");
    }
}
