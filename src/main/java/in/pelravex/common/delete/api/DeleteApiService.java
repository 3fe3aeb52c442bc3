package in.pelravex.common.delete.api;

import androidx.annotation.Keep;

import in.pelravex.common.delete.model.ForgetUserRequest;
import in.pelravex.common.model.response.StatusMessageResponse;
import in.pelravex.mobileriskmanager.ApiPath;
import in.pelravex.mobileriskmanager.ApiCall;
import in.pelravex.mobileriskmanager.Body;

import org.jetbrains.annotations.NotNull;

/**
 * Sends the ForgetUserRequest body to the "deleteuser" path. The reply carries only a status and a
 * message.
 */
public interface DeleteApiService {

    @ApiPath("deleteuser")
    @Keep
    @NotNull
    ApiCall<StatusMessageResponse> deleteData(@Body @NotNull ForgetUserRequest request);
}
