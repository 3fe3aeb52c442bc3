/*
 * Declares a Retrofit call that POSTs an FcmRequest body to the fcmtoken path and yields a
 * StatusMessageResponse carrying the server's status and message.
 */
package in.pelravex.common.create.api;

import androidx.annotation.Keep;

import in.pelravex.common.create.model.request.FcmRequest;
import in.pelravex.common.model.response.StatusMessageResponse;
import retrofit2.http.POST;
import retrofit2.Call;
import retrofit2.http.Body;

import org.jetbrains.annotations.NotNull;

public interface TokenApiService {

    @POST("fcmtoken")
    @Keep
    @NotNull
    Call<StatusMessageResponse> sendTokenData(@Body @NotNull FcmRequest request);

}
