package com.example.easychatwebviewsdkmodule.modal.Response;

import in.pelravex.mobileriskmanager.j47;
import in.pelravex.mobileriskmanager.p02;

public class AccessTokenResponse {

    @j47("status")
    @p02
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
