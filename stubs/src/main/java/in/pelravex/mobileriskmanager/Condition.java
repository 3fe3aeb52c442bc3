// Stand-in for Guava's Predicate.
package in.pelravex.mobileriskmanager;

public interface Condition<T> {
    boolean test(T input);
}
