// Stand-in for okhttp3.MultipartBody (renamed): FORM and Part.createFormData over served OkHttp 4.
package in.pelravex.mobileriskmanager;

public final class MultipartBody {
    public static final MediaType FORM = new MediaType(okhttp3.MultipartBody.FORM);

    private MultipartBody() {
    }

    public static final class Part {
        final okhttp3.MultipartBody.Part real;

        Part(okhttp3.MultipartBody.Part real) {
            this.real = real;
        }

        public static Part createFormData(String name, String filename, RequestBody body) {
            return new Part(okhttp3.MultipartBody.Part.createFormData(name, filename, body.toOkHttp()));
        }
    }
}
