/*
 * Declares a Retrofit call that POSTs a CreateUserRequest as the body to the token_generator path,
 * relative to the client's base URL, and yields a CreateUserResponse.
 */
package in.pelravex.common.create.api;

import androidx.annotation.Keep;

import in.pelravex.common.create.model.request.CreateUserRequest;
import in.pelravex.common.create.model.response.CreateUserResponse;
import retrofit2.http.POST;
import retrofit2.Call;
import retrofit2.http.Body;

import org.jetbrains.annotations.NotNull;

public interface CreateApiService {

    @POST("token_generator")
    @Keep
    @NotNull
    Call<CreateUserResponse> createUser(@Body @NotNull CreateUserRequest request);

}
