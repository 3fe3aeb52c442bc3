// Stand-in for the Kotlin-made adapter in androidx.navigation.ui.AppBarConfigurationKt: a function as OnNavigateUpListener.
package in.pelravex.mobileriskmanager;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;

public final class AppBarConfigurationKt$1 implements AppBarConfiguration.OnNavigateUpListener {
    private final Function0<Boolean> fallback;

    public AppBarConfigurationKt$1(Function0<Boolean> fallback) {
        this.fallback = fallback;
    }

    @Override
    public boolean onNavigateUp() {
        return fallback.invoke();
    }
}
