/*
 * Holds one lazily built HybridComponent in a static field, created from CoreApp's CoreComponent
 * on first use. After destroyHybridComponent clears it, the next getHybridComponent call builds a
 * new one.
 */
package in.pelravex.lending.hybrid.di;

import in.pelravex.lending.hybrid.app.CoreApp;
import in.pelravex.mobileriskmanager.Nullable3;

import org.jetbrains.annotations.NotNull;

public final class HybridDiHandler {

    @Nullable3
    private static HybridComponent hybridComponent;
    @NotNull
    public static final HybridDiHandler INSTANCE = new HybridDiHandler();

    private HybridDiHandler() {
    }

    public final void destroyHybridComponent() {
        hybridComponent = null;
    }

    @NotNull
    public final HybridComponent getHybridComponent() {
        // No HybridModule is passed, so the builder supplies a default one.
        if (hybridComponent == null) {
            hybridComponent = DaggerHybridComponent.builder()
                    .coreComponent(CoreApp.Companion.getCoreComponent())
                    .build();
        }
        return hybridComponent;
    }
}
