package com.example.easychatwebviewsdkmodule.modal.Request;

import in.pelravex.mobileriskmanager.j47;
import in.pelravex.mobileriskmanager.p02;

public class AccessTokenRequest {

    @j47("access_token")
    @p02
    private String accessToken;

    @j47("bot_id")
    @p02
    private String botId;

    public AccessTokenRequest()
    {

    }

    public AccessTokenRequest(String accessToken, String botId) {
        this.accessToken = accessToken;
        this.botId = botId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getBotId() {
        return botId;
    }

    @Override
    public String toString() {
        return "AccessTokenRequestPacket{" +
                "access_token='" + accessToken + '\'' +
                ", bot_id='" + botId + '\'' +
                '}';
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBotId(String botId) {
        this.botId = botId;
    }
}
