/*
 * Declares a Retrofit call that POSTs a ForgetUserRequest body to the deleteuser path and yields a
 * StatusMessageResponse carrying the server's status and message.
 */
package in.pelravex.common.delete.api;

import androidx.annotation.Keep;

import in.pelravex.common.delete.model.ForgetUserRequest;
import in.pelravex.common.model.response.StatusMessageResponse;
import retrofit2.http.POST;
import retrofit2.Call;
import retrofit2.http.Body;

import org.jetbrains.annotations.NotNull;

public interface DeleteApiService {

    @POST("deleteuser")
    @Keep
    @NotNull
    Call<StatusMessageResponse> deleteData(@Body @NotNull ForgetUserRequest request);
}
