// Stand-in for androidx.work.PeriodicWorkRequest (renamed); builds the served request.
package in.pelravex.mobileriskmanager;

import androidx.work.ListenableWorker;

import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {
    final androidx.work.PeriodicWorkRequest real;

    PeriodicWorkRequest(androidx.work.PeriodicWorkRequest real) {
        this.real = real;
    }

    public static final class Builder {
        private final androidx.work.PeriodicWorkRequest.Builder real;

        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit,
                       long flexInterval, TimeUnit flexIntervalTimeUnit) {
            real = new androidx.work.PeriodicWorkRequest.Builder(workerClass, repeatInterval, repeatIntervalTimeUnit,
                    flexInterval, flexIntervalTimeUnit);
        }

        public Builder setInitialDelay(long duration, TimeUnit timeUnit) {
            real.setInitialDelay(duration, timeUnit);
            return this;
        }

        public Builder addTag(String tag) {
            real.addTag(tag);
            return this;
        }

        public Builder setBackoffCriteria(BackoffPolicy policy, long backoffDelay, TimeUnit timeUnit) {
            real.setBackoffCriteria(androidx.work.BackoffPolicy.valueOf(policy.name()), backoffDelay, timeUnit);
            return this;
        }

        public Builder setConstraints(Constraints constraints) {
            real.setConstraints(constraints.real);
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(real.build());
        }
    }
}
