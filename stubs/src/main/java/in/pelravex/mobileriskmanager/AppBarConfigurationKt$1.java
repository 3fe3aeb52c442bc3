// Stand-in for the Kotlin-generated adapter in androidx.navigation.ui.AppBarConfigurationKt: a Function0 as OnNavigateUpListener.
package in.pelravex.mobileriskmanager;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;

public final class AppBarConfigurationKt$1 implements AppBarConfiguration.OnNavigateUpListener {
    private final Function0<Boolean> fallbackOnNavigateUpListener;

    public AppBarConfigurationKt$1(Function0<Boolean> fallbackOnNavigateUpListener) {
        this.fallbackOnNavigateUpListener = fallbackOnNavigateUpListener;
    }

    @Override
    public boolean onNavigateUp() {
        return fallbackOnNavigateUpListener.invoke();
    }
}
