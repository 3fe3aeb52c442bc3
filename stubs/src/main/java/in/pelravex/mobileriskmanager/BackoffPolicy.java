// Stand-in for androidx.work.BackoffPolicy (renamed); mapped to the served enum by name.
package in.pelravex.mobileriskmanager;

public enum BackoffPolicy {
    EXPONENTIAL, LINEAR
}
