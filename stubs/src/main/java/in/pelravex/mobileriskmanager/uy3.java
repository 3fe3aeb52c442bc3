// Stand-in for kotlin.LazyKt (renamed): c() is lazy(initializer), handed to the served lazy.
package in.pelravex.mobileriskmanager;

import kotlin.jvm.functions.Function0;

public final class uy3 {
    private uy3() {
    }

    public static <T> hy3<T> c(Function0<? extends T> initializer) {
        kotlin.Lazy<? extends T> lazy = kotlin.LazyKt.lazy(initializer);
        return new hy3<T>() {
            @Override
            public T getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }
        };
    }
}
