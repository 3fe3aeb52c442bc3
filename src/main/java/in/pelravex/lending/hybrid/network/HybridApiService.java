/*
 * Declares Retrofit endpoints for modules, user details, config, e-sign, client session and legal
 * logs; Retrofit generates the implementation, and each returned Call runs only when executed or
 * enqueued, and only once.
 */
package in.pelravex.lending.hybrid.network;

import in.pelravex.lending.hybrid.models.BaseResponse;
import in.pelravex.lending.hybrid.models.CurrentModuleInfo;
import in.pelravex.lending.hybrid.models.Message;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import org.jetbrains.annotations.NotNull;

/**
 * Every call returns an Call wrapping a BaseResponse of the payload type, so callers unwrap the
 * same envelope for each endpoint.
 */
public interface HybridApiService {
    /**
     * The sdkVersion query value is fixed in the path string, so every module fetch sends the same
     * text.
     */
    @GET("v1/user/getModules?sdkVersion=hybrid_3.4.10.10")
    @NotNull
    Call<BaseResponse<CurrentModuleInfo>> fetchModuleData();

    @GET("v1/user/getUserDetails")
    @NotNull
    Call<BaseResponse<PersonalInfoResponse>> getUserDetails();

    @GET("v1/user/config")
    @NotNull
    Call<BaseResponse<Config>> getConfig();

    @POST("v1/loan/eSignLoan")
    @NotNull
    Call<BaseResponse<Message>> eSignLoan(@Body @NotNull ESignLoanRequest requestData);

    /**
     * A leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the relative v1/ paths above.
     */
    @POST("/v1/user/clientSession")
    @NotNull
    Call<BaseResponse<ClientSessionResponse>> clientSession(
            @Body @NotNull ClientSessionRequest clientSessionRequest
    );

    @POST("/v1/user/legalLogs")
    @NotNull
    Call<BaseResponse<Message>> submitLegalLogs(
            @Body @NotNull LegalLogsRequest legalLogsRequest
    );
}
