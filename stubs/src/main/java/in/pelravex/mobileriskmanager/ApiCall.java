// Stand-in for retrofit2.Call under its other renamed name, with the real member names; the Retrofit stand-in returns it.
package in.pelravex.mobileriskmanager;

import java.io.IOException;

public interface ApiCall<T> extends ta0<T> {
    void enqueue(ApiCallback<T> callback);

    ApiResponse2<T> execute() throws IOException;
}
