/*
 * Supplies a zero-argument function whose one shared instance always returns false, and it is used
 * as the navigate-up fallback when the app bar is configured.
 */
package in.pelravex.lending.hybrid.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.SourceDebugExtension;

import org.jetbrains.annotations.NotNull;

/** Navigate-up fallback that never handles the event itself. */
@SourceDebugExtension("SMAP\nAppBarConfiguration.kt\nKotlin\n*S Kotlin\n*F\n+ 1 AppBarConfiguration.kt\nandroidx/navigation/ui/AppBarConfigurationKt$AppBarConfiguration$3\n*L\n1#1,279:1\n*E\n")
public final class DefaultNavigateUpFallback extends Lambda<Boolean> implements Function0<Boolean> {
    /**
     * The function keeps no state, so this one shared object can serve every caller.
     */
    public static final DefaultNavigateUpFallback INSTANCE = new DefaultNavigateUpFallback();

    public DefaultNavigateUpFallback() {
        super(0);
    }

    @Override
    @NotNull
    public final Boolean invoke() {
        // Returns a boxed FALSE, never null, which keeps to the NotNull contract.
        return Boolean.FALSE;
    }
}
