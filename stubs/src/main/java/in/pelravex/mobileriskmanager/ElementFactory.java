// Stand-in for commons-collections' Factory: makes a new element on each call.
package in.pelravex.mobileriskmanager;

public interface ElementFactory<T> extends org.apache.commons.collections4.Factory<T> {
}
