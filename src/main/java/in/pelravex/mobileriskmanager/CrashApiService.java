/*
 * Retrofit interface whose two calls are used in order: fetchSignedUrl posts to a path relative to
 * the base URL, then uploadReport posts the multipart report to the absolute URL passed as its
 * first argument.
 */
package in.pelravex.mobileriskmanager;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Crash report upload on the auth host: a signed URL for a report path, then the report sent there
 * as multipart form data.
 */
public interface CrashApiService {

    @POST("signedurl")
    Call<SignedUrlResponse> fetchSignedUrl(@Body SignedUrlRequest request);

    @POST
    @Multipart
    Call<UploadResponse> uploadReport(@Url String url, @Part("description") RequestBody description,
                                         @Part MultipartBody.Part crash);
}
