/*
 * Carries the single live-chat session id that ChatRepository.checkLiveChatSessionExpiry posts;
 * Gson writes it under the key livechat_session_id.
 */
package com.example.easychatwebviewsdkmodule.modal.Request;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class LiveChatSessionExpiryRequest {

    /**
     * A null id is left out of the JSON body, because Gson's default settings skip null fields.
     */
    @SerializedName("livechat_session_id")
    @Expose
    private String liveChatSessionId;

    public LiveChatSessionExpiryRequest(String liveChatSessionId) {
        this.liveChatSessionId = liveChatSessionId;
    }

    public LiveChatSessionExpiryRequest() {
    }

    public String getLiveChatSessionId() {
        return liveChatSessionId;
    }

    @Override
    public String toString() {
        return "LiveChatSessionExpiryRequestPacket{" +
                "livechat_session_id='" + liveChatSessionId +
                '}';
    }

    public void setLiveChatSessionId(String liveChatSessionId) {
        this.liveChatSessionId = liveChatSessionId;
    }
}
