// Stand-in for androidx.work.Constraints (renamed); builds the served Constraints (NetworkType copy mapped by name).
package in.pelravex.mobileriskmanager;

public final class Constraints {
    final androidx.work.Constraints real;

    Constraints(androidx.work.Constraints real) {
        this.real = real;
    }

    public static final class Builder {
        private final androidx.work.Constraints.Builder real = new androidx.work.Constraints.Builder();

        public Builder setRequiredNetworkType(NetworkType networkType) {
            real.setRequiredNetworkType(androidx.work.NetworkType.valueOf(networkType.name()));
            return this;
        }

        public Constraints build() {
            return new Constraints(real.build());
        }
    }
}
