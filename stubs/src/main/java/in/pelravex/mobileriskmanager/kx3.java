// Stand-in for kotlin.jvm.internal.Lambda (renamed): the served base class under this name.
package in.pelravex.mobileriskmanager;

public abstract class kx3<R> extends kotlin.jvm.internal.Lambda<R> {
    public kx3(int arity) {
        super(arity);
    }
}
