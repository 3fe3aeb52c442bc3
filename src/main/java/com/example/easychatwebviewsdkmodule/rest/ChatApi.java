/*
 * Declares the two JSON POST calls as a Retrofit interface. ServiceFactory turns it into a working
 * client, and ChatRepository calls both methods, passing application/json as the Content-Type.
 */
package com.example.easychatwebviewsdkmodule.rest;

import com.example.easychatwebviewsdkmodule.Params.SdkParams;
import com.example.easychatwebviewsdkmodule.modal.Request.AccessTokenRequest;
import com.example.easychatwebviewsdkmodule.modal.Request.LiveChatSessionExpiryRequest;
import com.example.easychatwebviewsdkmodule.modal.Response.AccessTokenResponse;
import com.example.easychatwebviewsdkmodule.modal.Response.LiveChatSessionExpiryResponse;

import retrofit2.http.POST;
import retrofit2.http.Header;
import retrofit2.Call;
import retrofit2.http.Body;

public interface ChatApi {

    String BASE_URL = SdkParams.title;

    /**
     * The leading slash makes Retrofit resolve this path against the host root of the base URL, so
     * any path segment in that URL is dropped.
     */
    @POST("/chat/verify-access-token/")
    Call<AccessTokenResponse> verifyAccessToken(@Header("Content-Type") String contentType, @Body AccessTokenRequest verifyAccessTokenRequest);

    @POST("/livechat/get-livechat-session-expire/")
    Call<LiveChatSessionExpiryResponse> getLiveChatSessionExpire(@Header("Content-Type") String contentType, @Body LiveChatSessionExpiryRequest liveChatSessionExpiryRequest);
}
