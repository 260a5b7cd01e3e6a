/*
 * Status and message fields shared by responses mapped with Gson, such as AppConfig and
 * IntegrationsResponse.
 */
package com.elnoro.bbone.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the same field as getStatus; a status missing from the JSON reads as 0.
     */
    public int getStatusCode() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
