// Stand-in for RxJava's Pow2 helper.
package in.pelravex.mobileriskmanager;

public final class PowerOfTwoMath {
    private PowerOfTwoMath() {
    }

    /** The smallest power of two at or above value. */
    public static int roundUp(int value) {
        return 1 << (32 - Integer.numberOfLeadingZeros(value - 1));
    }
}
