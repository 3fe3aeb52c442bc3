/*
 * Sends the two chat API requests and hands back their results, with getInstance keeping one
 * shared object. initApiService must run before either request, because apiService stays null
 * until then. verifyAccessToken works asynchronously and publishes into a LiveData it returns at
 * once, while checkLiveChatSessionExpiry blocks its caller and returns a status object directly.
 */
package com.example.easychatwebviewsdkmodule.rest;

import androidx.lifecycle.MutableLiveData;

import com.example.easychatwebviewsdkmodule.Params.SdkParams;
import com.example.easychatwebviewsdkmodule.modal.Request.AccessTokenRequest;
import com.example.easychatwebviewsdkmodule.modal.Request.LiveChatSessionExpiryRequest;
import com.example.easychatwebviewsdkmodule.modal.Response.AccessTokenResponse;
import com.example.easychatwebviewsdkmodule.modal.Response.LiveChatSessionExpiryResponse;
import com.google.gson.Gson;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;

import java.io.IOException;
import java.util.Objects;

public class ChatRepository {

    public static final String TAG = "MainRepository";

    public ChatApi apiService;
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    public static ChatRepository instance;
    /**
     * The same object is returned by every verifyAccessToken call. Observers see each new
     * successful body, while failed calls leave the last value in place.
     */
    public MutableLiveData<AccessTokenResponse> accessTokenLiveData = new MutableLiveData<>();
    public MutableLiveData<LiveChatSessionExpiryResponse> liveChatSessionExpiryLiveData = new MutableLiveData<>();

    public CompositeDisposable disposables;
    public Gson scheduler;

    public static ChatRepository getInstance() {
        if (instance == null) {
            instance = new ChatRepository();
        }
        return instance;
    }

    public ChatRepository() {
        disposables = new CompositeDisposable();
        scheduler = new Gson();
    }

    public MutableLiveData<AccessTokenResponse> getAccessTokenData() {
        return accessTokenLiveData;
    }

    /**
     * Returns the LiveData before the network reply arrives, so callers must observe it. On
     * Android, Retrofit runs these callbacks on the main thread, which is what lets onResponse use
     * setValue.
     */
    public MutableLiveData<AccessTokenResponse> verifyAccessToken(AccessTokenRequest accessTokenRequest) {
        Objects.toString(accessTokenRequest.toString());

        apiService.verifyAccessToken("application/json",accessTokenRequest).enqueue(new Callback<AccessTokenResponse>() {
            @Override
            public void onFailure(Call<AccessTokenResponse> call, Throwable t) {
                t.getMessage();
            }

            @Override
            public void onResponse(Call<AccessTokenResponse> call, Response<AccessTokenResponse> response) {
                Objects.toString(response.body());
                // Only a 2xx reply with a non-null body updates the LiveData; error codes and an
                // empty body change nothing.
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        AccessTokenResponse accessTokenResponse = response.body();
                        Objects.toString(accessTokenResponse.toString());
                        accessTokenLiveData.setValue(accessTokenResponse);
                    }
                }
                else{
                    Objects.toString(response.toString());
                }
            }
        });
        return accessTokenLiveData;
    }

    public MutableLiveData<LiveChatSessionExpiryResponse> getLiveChatSessionExpiryData() {
        return liveChatSessionExpiryLiveData;
    }

    public void initApiService() {
        apiService = ServiceFactory.createService(ChatApi.class,SdkParams.getTitle());
    }

    public LiveChatSessionExpiryResponse checkLiveChatSessionExpiry(LiveChatSessionExpiryRequest liveChatSessionExpiryRequest) {

        Objects.toString(liveChatSessionExpiryRequest.toString());
        Call<LiveChatSessionExpiryResponse> call = apiService.getLiveChatSessionExpire("application/json", liveChatSessionExpiryRequest);
        LiveChatSessionExpiryResponse response = new LiveChatSessionExpiryResponse(500);
        // Runs the blocking request off the calling thread and waits for it to finish
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        // An IOException from the network is caught by the inner handler. A null
                        // body makes getStatus throw a NullPointerException, which the outer
                        // handler catches. Either way the status stays at 500.
                        response.setStatus(call.execute().body().getStatus());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            // Android refuses network access on the main thread, so the request runs on its own
            // thread even though the caller still waits here. If the wait is interrupted, the
            // object is returned as it stands.
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
