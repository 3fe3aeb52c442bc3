// Stand-in for retrofit2.converter.gson.GsonConverterFactory (renamed): JSON bodies through served Gson.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class GsonConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private final com.google.gson.Gson gson;

    GsonConverterFactory(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new com.google.gson.Gson());
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        com.google.gson.TypeAdapter<Object> adapter = gson.getAdapter(adapterType(type));
        return value -> RequestBody.create(JSON, adapter.toJson(value));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        com.google.gson.TypeAdapter<Object> adapter = gson.getAdapter(adapterType(type));
        return body -> adapter.fromJson(body.string());
    }

    @SuppressWarnings("unchecked")
    private static com.google.gson.reflect.TypeToken<Object> adapterType(Type type) {
        return (com.google.gson.reflect.TypeToken<Object>) com.google.gson.reflect.TypeToken.get(type);
    }
}
