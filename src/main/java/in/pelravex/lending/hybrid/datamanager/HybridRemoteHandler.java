/*
 * Implements the Remote layer by handing each operation to the HybridApiService it was given, one
 * service method per operation. Nothing goes over the network here, because building a Retrofit
 * Call does not run it. The caller must execute or enqueue the returned Call.
 */
package in.pelravex.lending.hybrid.datamanager;

import in.pelravex.lending.hybrid.models.BaseResponse;
import in.pelravex.lending.hybrid.models.CurrentModuleInfo;
import in.pelravex.lending.hybrid.models.Message;
import in.pelravex.lending.hybrid.network.ClientSessionRequest;
import in.pelravex.lending.hybrid.network.ClientSessionResponse;
import in.pelravex.lending.hybrid.network.Config;
import in.pelravex.lending.hybrid.network.ESignLoanRequest;
import in.pelravex.lending.hybrid.network.HybridApiService;
import in.pelravex.lending.hybrid.network.LegalLogsRequest;
import in.pelravex.lending.hybrid.network.PersonalInfoResponse;
import retrofit2.Call;
import kotlin.coroutines.Continuation;
import in.pelravex.mobileriskmanager.Nullable3;

import org.jetbrains.annotations.NotNull;

public final class HybridRemoteHandler implements HybridBlueprint.Remote {
    /**
     * The Retrofit-backed service supplied by HybridModule.getOnBoardingService; it is the only
     * state the handler keeps.
     */
    @NotNull
    private final HybridApiService service;

    public HybridRemoteHandler(@NotNull HybridApiService service) {
        this.service = service;
    }

    @Override
    @Nullable3
    public Object clientSession(@NotNull ClientSessionRequest request,
                                @NotNull Continuation<? super Call<BaseResponse<ClientSessionResponse>>> cont) {
        // Returning the Call itself as the Object result means the call completes at once with
        // that Call as its value.
        return service.clientSession(request);
    }

    @Override
    @NotNull
    public Call<BaseResponse<Message>> eSignLoan(@NotNull ESignLoanRequest request) {
        return service.eSignLoan(request);
    }

    @Override
    @NotNull
    public Call<BaseResponse<Message>> legalLogs(@NotNull LegalLogsRequest request) {
        // The service method name differs here: legalLogs maps to submitLegalLogs.
        return service.submitLegalLogs(request);
    }

    @Override
    @NotNull
    public Call<BaseResponse<CurrentModuleInfo>> fetchModuleData() {
        return service.fetchModuleData();
    }

    @Override
    @NotNull
    public Call<BaseResponse<Config>> getConfig() {
        return service.getConfig();
    }

    @Override
    @Nullable3
    public Object getUserDetails(@NotNull Continuation<? super Call<BaseResponse<PersonalInfoResponse>>> continuation) {
        // Uses the same immediate return as clientSession, with the service's Call as the result.
        return service.getUserDetails();
    }
}
