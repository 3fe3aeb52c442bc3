// Stand-in for retrofit2.Call (renamed): b3() is enqueue(), l() is execute(). ApiCall extends it.
package in.pelravex.mobileriskmanager;

import java.io.IOException;

public interface ta0<T> {
    void b3(eb0<T> callback);

    hs6<T> l() throws IOException;
}
