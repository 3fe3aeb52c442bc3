// Stand-in for androidx.work.ExistingPeriodicWorkPolicy (renamed); WorkManager maps it to the served enum by name.
package in.pelravex.mobileriskmanager;

public enum ExistingPeriodicWorkPolicy {
    REPLACE, KEEP
}
