package com.example.easychatwebviewsdkmodule.modal.Response;

import in.pelravex.mobileriskmanager.j47;
import in.pelravex.mobileriskmanager.p02;

public class LiveChatSessionExpiryResponse {
    @j47("status")
    @p02
    private int status;

    public LiveChatSessionExpiryResponse() {
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "LiveChatSessionExpiryResponse{" +
                "status=" + status +
                '}';
    }

    public LiveChatSessionExpiryResponse(int status) {
        this.status = status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
