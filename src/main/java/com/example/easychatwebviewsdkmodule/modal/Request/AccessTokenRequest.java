/*
 * Holds the access token and bot id that ChatApi posts to the token-verification endpoint. Gson
 * turns it into a JSON body whose keys come from the SerializedName annotations, and toString
 * gives a readable dump of both values.
 */
package com.example.easychatwebviewsdkmodule.modal.Request;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class AccessTokenRequest {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("bot_id")
    @Expose
    private String botId;

    /**
     * Gson builds an instance through this no-argument constructor. Both fields then stay null
     * until a setter runs.
     */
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
