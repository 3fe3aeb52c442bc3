package in.pelravex.common.create.api;

import androidx.annotation.Keep;

import in.pelravex.common.create.model.request.FcmRequest;
import in.pelravex.common.model.response.StatusMessageResponse;
import in.pelravex.mobileriskmanager.ApiPath;
import in.pelravex.mobileriskmanager.ApiCall;
import in.pelravex.mobileriskmanager.Body;

import org.jetbrains.annotations.NotNull;

/**
 * Sends the FcmRequest body to the "fcmtoken" path. The reply carries only a status and a message.
 */
public interface TokenApiService {

    @ApiPath("fcmtoken")
    @Keep
    @NotNull
    ApiCall<StatusMessageResponse> sendTokenData(@Body @NotNull FcmRequest request);

}
