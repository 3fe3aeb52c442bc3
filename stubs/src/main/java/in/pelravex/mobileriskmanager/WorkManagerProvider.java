// Stand-in for androidx.work.WorkManager under another renamed name; WorkManager does the work.
package in.pelravex.mobileriskmanager;

import android.content.Context;

public class WorkManagerProvider extends WorkManager {
    private WorkManagerProvider(androidx.work.WorkManager real) {
        super(real);
    }

    public static WorkManagerProvider getInstance(Context context) {
        return new WorkManagerProvider(androidx.work.WorkManager.getInstance(context));
    }
}
