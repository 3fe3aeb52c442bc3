/*
 * Receives the JSON reply of the token-verification call; Gson fills the single status field from
 * the status key.
 */
package com.example.easychatwebviewsdkmodule.modal.Response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class AccessTokenResponse {

    /**
     * If the reply has no status key, the field stays at 0, because the no-argument constructor
     * Gson uses never sets it.
     */
    @SerializedName("status")
    @Expose
    private int status;

    public AccessTokenResponse() {
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "AccessTokenResponse{" +
                "status=" + status +
               '}';
    }

    public AccessTokenResponse(int status) {
        this.status = status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
