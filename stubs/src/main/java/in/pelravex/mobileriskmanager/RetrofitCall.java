// Part of the Retrofit stand-in: one HTTP call on served OkHttp; callbacks arrive on the main thread, as in Retrofit.
package in.pelravex.mobileriskmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

final class RetrofitCall<T> implements ApiCall<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final okhttp3.Call call;
    private final Converter<ResponseBody, T> converter;

    RetrofitCall(okhttp3.Call call, Converter<ResponseBody, T> converter) {
        this.call = call;
        this.converter = converter;
    }

    @Override
    public ApiResponse2<T> execute() throws IOException {
        return parse(call.execute());
    }

    @Override
    public hs6<T> l() throws IOException {
        return execute();
    }

    @Override
    public void enqueue(ApiCallback<T> callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response raw) {
                ApiResponse2<T> response;
                try {
                    response = parse(raw);
                } catch (IOException | RuntimeException e) {
                    MAIN.post(() -> callback.onFailure(RetrofitCall.this, e));
                    return;
                }
                MAIN.post(() -> callback.onResponse(RetrofitCall.this, response));
            }

            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                MAIN.post(() -> callback.onFailure(RetrofitCall.this, e));
            }
        });
    }

    @Override
    public void b3(eb0<T> callback) {
        enqueue(new ApiCallback<T>() {
            @Override
            public void onResponse(ApiCall<T> call, ApiResponse2<T> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(ApiCall<T> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    private ApiResponse2<T> parse(okhttp3.Response raw) throws IOException {
        okhttp3.ResponseBody body = raw.body();
        try {
            if (!raw.isSuccessful()) {
                okhttp3.ResponseBody copy = okhttp3.ResponseBody.create(body.bytes(), body.contentType());
                return new ApiResponse2<>(raw, null, new ResponseBody(copy));
            }
            if (raw.code() == 204 || raw.code() == 205) return new ApiResponse2<>(raw, null, null);
            return new ApiResponse2<>(raw, converter.convert(new ResponseBody(body)), null);
        } finally {
            body.close();
        }
    }
}
