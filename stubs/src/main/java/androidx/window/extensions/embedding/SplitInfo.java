// Stand-in for androidx.window.extensions' SplitInfo: a split the device shows, here its ratio.
package androidx.window.extensions.embedding;

/**
 * Holds only a ratio; the real SplitInfo also gives the primary and secondary activity stacks.
 */
public class SplitInfo {
    private final float splitRatio;

    public SplitInfo(float splitRatio) {
        this.splitRatio = splitRatio;
    }

    public float getSplitRatio() {
        return splitRatio;
    }
}
