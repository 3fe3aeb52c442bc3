// Stand-in for retrofit2.Callback (renamed), the form ta0.b3() takes.
package in.pelravex.mobileriskmanager;

public interface eb0<T> {
    void onResponse(ta0<T> call, hs6<T> response);

    void onFailure(ta0<T> call, Throwable t);
}
