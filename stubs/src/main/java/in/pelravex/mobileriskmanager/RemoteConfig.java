// Stand-in for the payment vendor's remote configuration (renamed library type): no remote values are fetched here, so every key reads as empty.
package in.pelravex.mobileriskmanager;

import java.util.HashMap;

public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();
    private final HashMap<String, String> values = new HashMap<>();

    public static RemoteConfig getInstance() { return INSTANCE; }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
