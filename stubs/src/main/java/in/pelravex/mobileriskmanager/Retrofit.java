// Stand-in for retrofit2.Retrofit (renamed): create() reads the renamed HTTP annotations of a service
// interface and sends each call with the served OkHttp client, converting bodies with the added factories.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class Retrofit {
    final HttpUrl baseUrl;
    final okhttp3.OkHttpClient client;
    final List<Converter.Factory> factories;

    Retrofit(HttpUrl baseUrl, okhttp3.OkHttpClient client, List<Converter.Factory> factories) {
        this.baseUrl = baseUrl;
        this.client = client;
        this.factories = factories;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            return call(method, args == null ? new Object[0] : args);
        });
    }

    private RetrofitCall<Object> call(Method method, Object[] args) {
        String httpMethod = "POST";
        String path = null;
        if (method.getAnnotation(Get.class) != null) {
            httpMethod = "GET";
            path = method.getAnnotation(Get.class).value();
        } else if (method.getAnnotation(Post.class) != null) {
            path = method.getAnnotation(Post.class).value();
        } else if (method.getAnnotation(ApiPath.class) != null) {
            path = method.getAnnotation(ApiPath.class).value();
        } else if (method.getAnnotation(aj5.class) != null) {
            path = method.getAnnotation(aj5.class).value();
        }
        if (path == null) throw new IllegalArgumentException("No HTTP method annotation on " + method);
        HttpUrl url = path.isEmpty() ? null : baseUrl.resolve(path);
        okhttp3.Request.Builder request = new okhttp3.Request.Builder();
        okhttp3.RequestBody body = null;
        okhttp3.MultipartBody.Builder multipart = method.getAnnotation(Multipart.class) == null
                ? null : new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        Annotation[][] annotations = method.getParameterAnnotations();
        Type[] types = method.getGenericParameterTypes();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof i73) {
                    if (args[i] != null) request.addHeader(((i73) annotation).value(), String.valueOf(args[i]));
                } else if (annotation instanceof Url) {
                    url = baseUrl.resolve(String.valueOf(args[i]));
                } else if (annotation instanceof Part) {
                    if (args[i] instanceof MultipartBody.Part) {
                        multipart.addPart(((MultipartBody.Part) args[i]).real);
                    } else {
                        multipart.addFormDataPart(((Part) annotation).value(), null, ((RequestBody) args[i]).toOkHttp());
                    }
                } else if (annotation instanceof Body || annotation instanceof u10) {
                    body = requestBody(types[i], annotations[i], method.getAnnotations(), args[i]);
                }
            }
        }
        if (multipart != null) body = multipart.build();
        if (body == null && httpMethod.equals("POST")) body = okhttp3.RequestBody.create(new byte[0], null);
        request.url(url).method(httpMethod, body);
        Type returnType = method.getGenericReturnType();
        Type responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        return new RetrofitCall<>(client.newCall(request.build()), responseConverter(responseType, method.getAnnotations()));
    }

    @SuppressWarnings("unchecked")
    private okhttp3.RequestBody requestBody(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                            Object value) {
        for (Converter.Factory factory : factories) {
            Converter<Object, RequestBody> converter = (Converter<Object, RequestBody>)
                    factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                try {
                    return converter.convert(value).toOkHttp();
                } catch (java.io.IOException e) {
                    throw new IllegalArgumentException("Unable to convert " + value + " to RequestBody", e);
                }
            }
        }
        throw new IllegalArgumentException("No request body converter for " + type);
    }

    @SuppressWarnings("unchecked")
    private Converter<ResponseBody, Object> responseConverter(Type type, Annotation[] annotations) {
        for (Converter.Factory factory : factories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) return (Converter<ResponseBody, Object>) converter;
        }
        throw new IllegalArgumentException("No response body converter for " + type);
    }

    public static class Builder {
        private HttpUrl baseUrl;
        private okhttp3.OkHttpClient client;
        private final List<Converter.Factory> factories = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = HttpUrl.get(baseUrl);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            factories.add(factory);
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client.real;
            return this;
        }

        public Builder j(OkHttpClient client) {
            return client(client);
        }

        public Retrofit build() {
            if (baseUrl == null) throw new IllegalStateException("Base URL required.");
            return new Retrofit(baseUrl, client != null ? client : new okhttp3.OkHttpClient(), new ArrayList<>(factories));
        }
    }
}
