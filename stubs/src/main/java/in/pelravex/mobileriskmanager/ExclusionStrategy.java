// Stand-in for com.google.gson.ExclusionStrategy (renamed); GsonBuilder hands it to served Gson.
package in.pelravex.mobileriskmanager;

public interface ExclusionStrategy {
    boolean shouldSkipField(FieldAttributes fieldAttributes);

    boolean shouldSkipClass(Class<?> cls);
}
