/*
 * Holds the status returned by the session-expiry endpoint; Gson fills it from the status key.
 */
package com.example.easychatwebviewsdkmodule.modal.Response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class LiveChatSessionExpiryResponse {
    @SerializedName("status")
    @Expose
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

    /**
     * ChatRepository builds one with 500 before the call, so that value remains whenever the
     * request throws or returns no body.
     */
    public LiveChatSessionExpiryResponse(int status) {
        this.status = status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
