// Stand-in for kotlin.coroutines.Continuation (renamed): the served interface under this name.
package in.pelravex.mobileriskmanager;

public interface Continuation<T> extends kotlin.coroutines.Continuation<T> {
}
