// Stand-in for retrofit2.Callback under its other renamed name, the form ApiCall.enqueue() takes.
package in.pelravex.mobileriskmanager;

public interface ApiCallback<T> {
    void onResponse(ApiCall<T> call, ApiResponse2<T> response);

    void onFailure(ApiCall<T> call, Throwable t);
}
