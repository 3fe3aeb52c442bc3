// Stand-in for com.google.gson.reflect.TypeToken under its other renamed name; TypeToken does the work.
package in.pelravex.mobileriskmanager;

public class k98<T> extends TypeToken<T> {
    protected k98() {
        super();
    }
}
