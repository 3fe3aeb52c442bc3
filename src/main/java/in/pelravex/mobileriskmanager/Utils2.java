/*
 * Final class with only a private constructor and no other members, so it cannot be instantiated.
 */
package in.pelravex.mobileriskmanager;

public final class Utils2 {

    private Utils2() {
    }
}
