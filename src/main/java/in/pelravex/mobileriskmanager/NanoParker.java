/*
 * Parks the current thread for up to the requested nanoseconds, clamping the duration to MAX_NANOS
 * before passing it to LockSupport.
 */
package in.pelravex.mobileriskmanager;

import java.util.concurrent.locks.LockSupport;

@PlatformSpecific
final class NanoParker {
    /**
     * Upper bound applied to every park duration; larger requests are reduced to it.
     */
    static final long MAX_NANOS = 2_147_483_647_999_999_999L;

    private NanoParker() {
    }

    static void park(@Nullable2 Object blocker, long nanos) {
        LockSupport.parkNanos(blocker, Math.min(nanos, MAX_NANOS));
    }
}
