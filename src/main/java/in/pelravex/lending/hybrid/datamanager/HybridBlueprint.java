/*
 * Declares the data-access contract for the hybrid lending flow as two nested layers that use the
 * same six operation names. Every Repository method has the Kotlin suspend shape and resumes its
 * Continuation with a DataResult, so callers get a wrapped outcome rather than a raw response.
 * Remote mixes that shape with plain methods that return a Retrofit Call. HybridRemoteHandler
 * supplies those Calls from HybridApiService, and HybridModule passes the Remote into
 * HybridRepository.
 */
package in.pelravex.lending.hybrid.datamanager;

import android.location.Location;

import in.pelravex.lending.hybrid.api.DataResult;
import in.pelravex.lending.hybrid.models.BaseResponse;
import in.pelravex.lending.hybrid.models.CurrentModuleInfo;
import in.pelravex.lending.hybrid.models.Message;
import in.pelravex.lending.hybrid.network.ClientSessionRequest;
import in.pelravex.lending.hybrid.network.ClientSessionResponse;
import in.pelravex.lending.hybrid.network.Config;
import in.pelravex.lending.hybrid.network.ESignLoanRequest;
import in.pelravex.lending.hybrid.network.LegalLogsRequest;
import in.pelravex.lending.hybrid.network.PersonalInfoResponse;
import retrofit2.Call;
import kotlin.coroutines.Continuation;
import in.pelravex.mobileriskmanager.Nullable3;

import org.jetbrains.annotations.NotNull;

/**
 * Two layers over the same calls. Remote hands back raw Call objects over BaseResponse.
 * Repository hands back results wrapped in DataResult.
 */
public interface HybridBlueprint {

    /**
     * Each method takes a Continuation as its last argument and delivers its DataResult through
     * it. The Object it returns is either the finished value or Kotlin's coroutine suspension
     * marker.
     */
    interface Repository {

        @Nullable3
        Object clientSession(@NotNull ClientSessionRequest request, @NotNull Continuation<? super DataResult<ClientSessionResponse>> continuation);

        /**
         * Takes a nullable Location, whereas the Remote version of eSignLoan takes an
         * ESignLoanRequest.
         */
        @Nullable3
        Object eSignLoan(@Nullable3 Location location, @NotNull Continuation<? super DataResult<Message>> continuation);

        @Nullable3
        Object legalLogs(@NotNull LegalLogsRequest request, @NotNull Continuation<? super DataResult<Message>> continuation);

        @Nullable3
        Object fetchModuleData(@NotNull Continuation<? super DataResult<CurrentModuleInfo>> continuation);

        @Nullable3
        Object getConfig(@NotNull Continuation<? super DataResult<Config>> continuation);

        @Nullable3
        Object getUserDetails(@NotNull Continuation<? super DataResult<PersonalInfoResponse>> continuation);


    }

    /**
     * Only clientSession and getUserDetails have the suspend shape here; the other four return
     * their Call directly.
     */
    interface Remote {
        @Nullable3
        Object clientSession(@NotNull ClientSessionRequest request, @NotNull Continuation<? super Call<BaseResponse<ClientSessionResponse>>> continuation);

        /**
         * Calls without a Continuation return the Call at once, and running it is left to the
         * caller.
         */
        @NotNull
        Call<BaseResponse<Message>> eSignLoan(@NotNull ESignLoanRequest request);

        @NotNull
        Call<BaseResponse<Message>> legalLogs(@NotNull LegalLogsRequest request);

        @NotNull
        Call<BaseResponse<CurrentModuleInfo>> fetchModuleData();

        @NotNull
        Call<BaseResponse<Config>> getConfig();

        @Nullable3
        Object getUserDetails(@NotNull Continuation<? super Call<BaseResponse<PersonalInfoResponse>>> continuation);

    }
}
