/*
 * A static-only factory that pairs a new anonymous TypeMarker subclass with TypeMarker.class
 * through TypedInstance.of.
 */
package in.pelravex.mobileriskmanager;

public class TypeTokenFactory {

    private TypeTokenFactory() {

    }

    public static TypedInstance<?> createTypeToken() {
        return TypedInstance.of(new TypeMarker() {
        }, TypeMarker.class);
    }
}
