package in.pelravex.mobileriskmanager;

/**
 * Crash report upload on the auth host: a signed URL for a report path, then the report sent there
 * as multipart form data.
 */
public interface CrashApiService {

    @ApiPath("signedurl")
    ApiCall<SignedUrlResponse> fetchSignedUrl(@Body SignedUrlRequest request);

    @Post
    @Multipart
    ApiCall<UploadResponse> uploadReport(@Url String url, @Part("description") RequestBody description,
                                         @Part MultipartBody.Part crash);
}
