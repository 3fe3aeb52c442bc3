package com.example.easychatwebviewsdkmodule.modal.Request;

import in.pelravex.mobileriskmanager.j47;
import in.pelravex.mobileriskmanager.p02;

public class LiveChatSessionExpiryRequest {

    @j47("livechat_session_id")
    @p02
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
