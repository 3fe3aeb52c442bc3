/*
 * Immutable record of an expiry time, a range, three flags and several numeric settings; isExpired
 * compares the stored time with one supplied by the caller.
 */
package in.pelravex.mobileriskmanager;

public class TimedEntry {
    public final long expiresAt;
    public final Range range;
    public final Flags flags;
    public final int priority;
    public final int retries;
    public final double weight;
    public final double ratio;
    public final int level;

    public TimedEntry(long expiresAt, Range range, Flags flags, int priority, int retries, double weight, double ratio, int level) {
        this.expiresAt = expiresAt;
        this.range = range;
        this.flags = flags;
        this.priority = priority;
        this.retries = retries;
        this.weight = weight;
        this.ratio = ratio;
        this.level = level;
    }

    /**
     * Both bounds are stored as given; nothing checks that min is at most max.
     */
    public static class Range {
        public Range(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public final int min;
        public final int max;
    }

    public static class Flags {
        public Flags(boolean enabled, boolean visible, boolean locked) {
            this.enabled = enabled;
            this.visible = visible;
            this.locked = locked;
        }

        public final boolean enabled;
        public final boolean visible;
        public final boolean locked;
    }

    /**
     * The comparison is strict, so the entry is still live at the exact expiry instant: with
     * expiresAt 1000, now 1000 gives false and now 1001 gives true.
     */
    public boolean isExpired(long now) {
        return this.expiresAt < now;
    }
}
