// Stand-in for retrofit2.HttpException (renamed): a failed HTTP response as an exception.
package in.pelravex.mobileriskmanager;

public class r93 extends RuntimeException {
    public r93(hs6<?> response) {
        super("HTTP " + response.b() + " " + response.raw.message());
    }
}
