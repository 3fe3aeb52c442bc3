// Stand-in for the shrunk kotlin.collections.SetsKt facade part: f = setOf(element).
package kotlin.collections;

import java.util.Set;

public final class i0 {
    public static <T> Set<T> f(T element) {
        return SetsKt.setOf(element);
    }
}
