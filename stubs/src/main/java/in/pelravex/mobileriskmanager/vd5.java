// Stand-in for okhttp3.OkHttpClient under its other renamed name; OkHttpClient does the work. a = Builder, f() = build().
package in.pelravex.mobileriskmanager;

import java.util.concurrent.TimeUnit;

public class vd5 extends OkHttpClient {

    vd5(okhttp3.OkHttpClient real) {
        super(real);
    }

    public static class a extends OkHttpClient.Builder {
        @Override
        public a k(long timeout, TimeUnit unit) {
            super.k(timeout, unit);
            return this;
        }

        @Override
        public a j0(long timeout, TimeUnit unit) {
            super.j0(timeout, unit);
            return this;
        }

        @Override
        public a R0(long timeout, TimeUnit unit) {
            super.R0(timeout, unit);
            return this;
        }

        public vd5 f() {
            return new vd5(real.build());
        }
    }
}
