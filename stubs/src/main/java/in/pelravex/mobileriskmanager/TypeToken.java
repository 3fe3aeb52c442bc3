// Stand-in for com.google.gson.reflect.TypeToken (renamed): a subclass captures its type argument.
package in.pelravex.mobileriskmanager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private TypeToken(Type type) {
        this.type = type;
    }

    public static TypeToken<?> get(Type type) {
        return new TypeToken<>(type);
    }

    public final Type getType() {
        return type;
    }
}
