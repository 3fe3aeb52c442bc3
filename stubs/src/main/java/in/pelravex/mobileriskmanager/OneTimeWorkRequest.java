// Stand-in for androidx.work.OneTimeWorkRequest (renamed); builds the served request.
package in.pelravex.mobileriskmanager;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import java.util.concurrent.TimeUnit;

public final class OneTimeWorkRequest {
    final androidx.work.OneTimeWorkRequest real;

    OneTimeWorkRequest(androidx.work.OneTimeWorkRequest real) {
        this.real = real;
    }

    public static final class Builder {
        private final androidx.work.OneTimeWorkRequest.Builder real;

        public Builder(Class<? extends ListenableWorker> workerClass) {
            real = new androidx.work.OneTimeWorkRequest.Builder(workerClass);
        }

        public Builder addTag(String tag) {
            real.addTag(tag);
            return this;
        }

        public Builder setInputData(Data inputData) {
            real.setInputData(inputData);
            return this;
        }

        public Builder setConstraints(Constraints constraints) {
            real.setConstraints(constraints.real);
            return this;
        }

        public Builder setInitialDelay(long duration, TimeUnit timeUnit) {
            real.setInitialDelay(duration, timeUnit);
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(real.build());
        }
    }
}
