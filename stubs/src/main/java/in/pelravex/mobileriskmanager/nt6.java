// Stand-in for retrofit2.Retrofit under its other renamed name; Retrofit does the work. g() is create(),
// b is the Builder: d()=baseUrl, b()=addConverterFactory, j()=client, f()=build.
package in.pelravex.mobileriskmanager;

public class nt6 extends Retrofit {

    nt6(Retrofit built) {
        super(built.baseUrl, built.client, built.factories);
    }

    public <T> T g(Class<T> service) {
        return create(service);
    }

    public static class b extends Retrofit.Builder {
        public b d(String baseUrl) {
            baseUrl(baseUrl);
            return this;
        }

        public b b(Converter.Factory factory) {
            addConverterFactory(factory);
            return this;
        }

        @Override
        public b j(OkHttpClient client) {
            super.j(client);
            return this;
        }

        public nt6 f() {
            return new nt6(build());
        }
    }
}
