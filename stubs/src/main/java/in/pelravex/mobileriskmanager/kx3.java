// Stand-in for kotlin.jvm.internal.Lambda (renamed): base of the hand-written Function0 classes.
package in.pelravex.mobileriskmanager;

public abstract class kx3<R> extends kotlin.jvm.internal.Lambda<R> {
    public kx3(int arity) {
        super(arity);
    }
}
