// Stand-in for androidx.work.ExistingWorkPolicy (renamed); WorkManager maps it to the served enum by name.
package in.pelravex.mobileriskmanager;

public enum ExistingWorkPolicy {
    REPLACE, KEEP, APPEND, APPEND_OR_REPLACE
}
