// Stand-in for dagger.internal.DoubleCheck (renamed); hands on to the served DoubleCheck (memoizing provider).
package in.pelravex.mobileriskmanager;

public final class DoubleCheck {
    private DoubleCheck() {
    }

    public static <T> Provider<T> provider(Provider<T> delegate) {
        javax.inject.Provider<T> once = dagger.internal.DoubleCheck.provider((javax.inject.Provider<T>) delegate);
        return once::get;
    }
}
