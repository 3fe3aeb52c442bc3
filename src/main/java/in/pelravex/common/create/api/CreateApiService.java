package in.pelravex.common.create.api;

import androidx.annotation.Keep;

import in.pelravex.common.create.model.request.CreateUserRequest;
import in.pelravex.common.create.model.response.CreateUserResponse;
import in.pelravex.mobileriskmanager.ApiPath;
import in.pelravex.mobileriskmanager.ApiCall;
import in.pelravex.mobileriskmanager.Body;

import org.jetbrains.annotations.NotNull;

/**
 * Each call sends the CreateUserRequest as the body to the "token_generator" path and yields a
 * CreateUserResponse.
 */
public interface CreateApiService {

    @ApiPath("token_generator")
    @Keep
    @NotNull
    ApiCall<CreateUserResponse> createUser(@Body @NotNull CreateUserRequest request);

}
