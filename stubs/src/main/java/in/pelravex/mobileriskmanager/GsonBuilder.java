// Stand-in for com.google.gson.GsonBuilder (renamed); wraps the served one. b() is setExclusionStrategies(),
// n() is serializeNulls().
package in.pelravex.mobileriskmanager;

public class GsonBuilder {
    private final com.google.gson.GsonBuilder real = new com.google.gson.GsonBuilder();

    public GsonBuilder setExclusionStrategies(ExclusionStrategy... strategies) {
        for (ExclusionStrategy strategy : strategies) {
            real.setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(com.google.gson.FieldAttributes f) {
                    return strategy.shouldSkipField(new FieldAttributes(f));
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return strategy.shouldSkipClass(clazz);
                }
            });
        }
        return this;
    }

    public GsonBuilder b(ExclusionStrategy... strategies) {
        return setExclusionStrategies(strategies);
    }

    public GsonBuilder n() {
        real.serializeNulls();
        return this;
    }

    public Gson create() {
        return new Gson(real);
    }
}
