// Stand-in for com.google.gson.Gson (renamed); wraps served Gson (fields named by SerializedName): z()=toJson, m()=fromJson.
package in.pelravex.mobileriskmanager;

import java.lang.reflect.Type;

public class Gson {
    final com.google.gson.Gson real;

    public Gson() {
        this(new com.google.gson.GsonBuilder());
    }

    Gson(com.google.gson.GsonBuilder builder) {
        this.real = builder.create();
    }

    @SuppressWarnings("unchecked")
    public <T> com.google.gson.TypeAdapter<T> getAdapter(TypeToken<T> type) {
        return (com.google.gson.TypeAdapter<T>) real.getAdapter(com.google.gson.reflect.TypeToken.get(type.getType()));
    }

    public String z(Object src) {
        return real.toJson(src);
    }

    public <T> T m(String json, Type type) {
        try {
            return real.fromJson(json, type);
        } catch (com.google.gson.JsonSyntaxException e) {
            throw new ls3(e);
        } catch (com.google.gson.JsonParseException e) {
            throw new xr3(e);
        }
    }
}
