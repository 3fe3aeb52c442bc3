// Stand-in for androidx.work.WorkManager (renamed); hands the requests to the served WorkManager.
package in.pelravex.mobileriskmanager;

import android.content.Context;

public class WorkManager {
    final androidx.work.WorkManager real;

    WorkManager(androidx.work.WorkManager real) {
        this.real = real;
    }

    public static WorkManager getInstance(Context context) {
        return new WorkManager(androidx.work.WorkManager.getInstance(context));
    }

    public void enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        real.enqueueUniqueWork(uniqueWorkName, androidx.work.ExistingWorkPolicy.valueOf(policy.name()), request.real);
    }

    public void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        real.enqueueUniquePeriodicWork(uniqueWorkName, androidx.work.ExistingPeriodicWorkPolicy.valueOf(policy.name()), request.real);
    }

    public void cancelAllWorkByTag(String tag) {
        real.cancelAllWorkByTag(tag);
    }
}
