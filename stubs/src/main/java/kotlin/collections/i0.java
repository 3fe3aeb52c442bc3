// Stand-in for the renamed kotlin.collections.SetsKt: f() is setOf(element), handed to the served stdlib.
package kotlin.collections;

import java.util.Set;

public final class i0 {
    private i0() {
    }

    public static <T> Set<T> f(T element) {
        return SetsKt.setOf(element);
    }
}
