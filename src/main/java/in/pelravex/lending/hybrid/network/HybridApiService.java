package in.pelravex.lending.hybrid.network;

import in.pelravex.lending.hybrid.models.BaseResponse;
import in.pelravex.lending.hybrid.models.CurrentModuleInfo;
import in.pelravex.lending.hybrid.models.Message;
import in.pelravex.mobileriskmanager.ApiCall;
import in.pelravex.mobileriskmanager.Body;
import in.pelravex.mobileriskmanager.Get;
import in.pelravex.mobileriskmanager.Post;

import org.jetbrains.annotations.NotNull;

/**
 * Every call returns an ApiCall wrapping a BaseResponse of the payload type, so callers unwrap the
 * same envelope for each endpoint.
 */
public interface HybridApiService {
    /**
     * The SDK version is fixed inside this path's query string, so it must be edited here whenever
     * it changes.
     */
    @Get("v1/user/getModules?sdkVersion=hybrid_3.4.10.10")
    @NotNull
    ApiCall<BaseResponse<CurrentModuleInfo>> fetchModuleData();

    @Get("v1/user/getUserDetails")
    @NotNull
    ApiCall<BaseResponse<PersonalInfoResponse>> getUserDetails();

    @Get("v1/user/config")
    @NotNull
    ApiCall<BaseResponse<Config>> getConfig();

    @Post("v1/loan/eSignLoan")
    @NotNull
    ApiCall<BaseResponse<Message>> eSignLoan(@Body @NotNull ESignLoanRequest requestData);

    /**
     * These two paths begin with a slash and the three above do not; keep each exactly as written.
     */
    @Post("/v1/user/clientSession")
    @NotNull
    ApiCall<BaseResponse<ClientSessionResponse>> clientSession(
            @Body @NotNull ClientSessionRequest clientSessionRequest
    );

    @Post("/v1/user/legalLogs")
    @NotNull
    ApiCall<BaseResponse<Message>> submitLegalLogs(
            @Body @NotNull LegalLogsRequest legalLogsRequest
    );
}
