package com.example.easychatwebviewsdkmodule.rest;

import com.example.easychatwebviewsdkmodule.Params.SdkParams;
import com.example.easychatwebviewsdkmodule.modal.Request.AccessTokenRequest;
import com.example.easychatwebviewsdkmodule.modal.Request.LiveChatSessionExpiryRequest;
import com.example.easychatwebviewsdkmodule.modal.Response.AccessTokenResponse;
import com.example.easychatwebviewsdkmodule.modal.Response.LiveChatSessionExpiryResponse;

import in.pelravex.mobileriskmanager.aj5;
import in.pelravex.mobileriskmanager.i73;
import in.pelravex.mobileriskmanager.ta0;
import in.pelravex.mobileriskmanager.u10;

public interface ChatApi {

    String BASE_URL = SdkParams.title;

    @aj5("/chat/verify-access-token/")
    ta0<AccessTokenResponse> verifyAccessToken(@i73("Content-Type") String contentType, @u10 AccessTokenRequest verifyAccessTokenRequest);

    @aj5("/livechat/get-livechat-session-expire/")
    ta0<LiveChatSessionExpiryResponse> getLiveChatSessionExpire(@i73("Content-Type") String contentType, @u10 LiveChatSessionExpiryRequest liveChatSessionExpiryRequest);
}
